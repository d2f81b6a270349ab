// Stand-in for the TMS SDK's serializable record base (PackageRecord's superclass).
package com.tencent.tmsecure.common;

import java.io.Serializable;

public class a implements Serializable {
	private static final long serialVersionUID = 1L;
}
