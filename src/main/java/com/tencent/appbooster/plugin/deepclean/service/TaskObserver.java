/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.tencent.appbooster.plugin.deepclean.service;

public interface TaskObserver {
}
