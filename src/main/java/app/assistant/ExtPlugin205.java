/*
 * Runs on the main looper. A runnable re-posts itself every 500 ms, reads the top task, and asks
 * AppLockManager whether that package needs locking; when it does, a request naming the package
 * goes to plugin 123. Screen off calls AppLockManager.clearUnlocked. onCreate starts the loop and
 * the receiver, and onDestroy stops both; requests from other plugins pass straight to
 * AppLockManager.
 */
package app.assistant;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.pluginsdk.BasePlugin;

/**
 * Plugin 205 on the back side (app lock): answers the lock requests and watches the top task; a
 * locked app coming to the top gets the unlock page of plugin 123.
 */
public class ExtPlugin205 extends BasePlugin {

	private static final int WATCH_INTERVAL_MS = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable watch = new Runnable() {
		@Override
		public void run() {
			checkTopTask();
			// Re-posting after each check keeps the loop going until onDestroy removes the
			// callback.
			handler.postDelayed(this, WATCH_INTERVAL_MS);
		}
	};

	private final BroadcastReceiver screenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLockManager.getInstance().clearUnlocked();
		}
	};

	@Override
	public void onCreate(com.tencent.pluginsdk.PluginContext3 pluginContext) {
		super.onCreate(pluginContext);
		getApplicationContext().registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		handler.post(watch);
	}

	@Override
	public void onDestroy() throws Exception {
		// Removing the callback breaks the re-posting chain; without this step checkTopTask would
		// keep running after destroy.
		handler.removeCallbacks(watch);
		getApplicationContext().unregisterReceiver(screenOff);
		super.onDestroy();
	}

	@Override
	public int onRequest(Bundle in, Bundle out) {
		return AppLockManager.getInstance().handleRequest(in, out);
	}

	private void checkTopTask() {
		ActivityManager.RunningTaskInfo top = AppLockUtils.getTopTask();
		// getTopTask may return null or a task with no top activity; both are skipped until the
		// next tick.
		if (top == null || top.topActivity == null) {
			return;
		}
		String pkg = top.topActivity.getPackageName();
		// The current time goes to onTopPackage, which alone decides whether this package gets the
		// unlock page.
		if (AppLockManager.getInstance().onTopPackage(pkg, System.currentTimeMillis())) {
			Bundle in = new Bundle();
			in.putInt("todo", 8060930);
			in.putString("key_app_unlock_packagename", pkg);
			// The reply bundle is a fresh one that nothing reads afterwards.
			sendRequest(123, in, new Bundle());
		}
	}
}
