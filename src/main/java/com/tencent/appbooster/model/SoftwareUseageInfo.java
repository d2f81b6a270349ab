/*
 * An empty Serializable type whose fixed serialVersionUID keeps its stream class id stable
 * wherever an AppInfo is serialized.
 */
package com.tencent.appbooster.model;

import java.io.Serializable;

/**
 * Usage record an AppInfo carries; serialized with it.
 */
public class SoftwareUseageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
