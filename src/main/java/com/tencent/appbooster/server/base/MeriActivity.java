/*
 * Keeps two static references: instance, set by a subclass to the main activity, and topActivity,
 * the host last resumed. onDestroy clears each only while it still points to the dying activity,
 * so a newer one is kept.
 */
package com.tencent.appbooster.server.base;

import android.app.Activity;

import com.tencent.appbooster.server.fore.ActivityRegistry;

/**
 * Base of the host activities. Keeps the main activity and the one on top.
 */
public class MeriActivity extends BaseActivity {

	protected static MeriActivity instance;

	private static MeriActivity topActivity;

	public static MeriActivity getInstance() {
		return instance;
	}

	public static Activity getTopActivity() {
		return topActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so after the top activity goes away the newly visible one takes the
		// slot.
		topActivity = this;
	}

	@Override
	protected void onDestroy() {
		if (topActivity == this) {
			topActivity = null;
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Brings the main page back by finishing every host activity above it.
	 */
	public void showMainView() {
		ActivityRegistry.finishOthersExcept(ActivityRegistry.getPivId());
	}
}
