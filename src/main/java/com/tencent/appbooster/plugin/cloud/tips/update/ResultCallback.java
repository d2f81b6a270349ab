package com.tencent.appbooster.plugin.cloud.tips.update;

/**
 * Result of a download run; no caller supplies one yet.
 */
public interface ResultCallback {
}
