/*
 * Lazily creates one shared BaseThreadPool for the back process; getInstance is synchronized, so
 * concurrent first calls still build only one pool.
 */
package com.tencent.appbooster.server.back;

import com.tencent.appbooster.server.base.BaseThreadPool;

/**
 * The back process's thread pool.
 */
public class BackgroundExecutor extends BaseThreadPool {

	private static BackgroundExecutor sInstance;

	public static synchronized BackgroundExecutor getInstance() {
		if (sInstance == null) {
			sInstance = new BackgroundExecutor();
		}
		return sInstance;
	}
}
