/*
 * Lazily creates one shared thread pool and, on every getInstance call, starts ForeService with
 * "f.s.st.id" 3 if it is not running. After each task finishes, afterExecute asks ForeService to
 * schedule its idle check.
 */
package com.tencent.appbooster.server.fore;

import android.content.Intent;

import com.tencent.appbooster.server.base.BaseThreadPool;
import com.tencent.appbooster.server.base.CrashGuard;

public class ForeThreadPool extends BaseThreadPool {
	private static BaseThreadPool sInstance;

	public static BaseThreadPool getInstance() {
		if (sInstance == null) {
			sInstance = new ForeThreadPool();
		}

		if (!ForeService.running) {
			Intent intent = new Intent(CrashGuard.getContext(), ForeService.class);
			intent.putExtra("f.s.st.id", 3);
			CrashGuard.getContext().startService(intent);
		}

		return sInstance;
	}

	public static boolean hasInstance() {
		return sInstance != null;
	}

	private ForeThreadPool() {
	}

	@Override
	public void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		ForeService.tryScheduleIdleCheck();
	}
}
