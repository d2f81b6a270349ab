/*
 * Holds the marker interface Callback, which declares no methods.
 */
package com.tencent.appbooster.plugin.deepclean.service;

/** Callback types of CallbackTask. */
public class TaskCallbacks {
	public interface Callback {
	}
}
