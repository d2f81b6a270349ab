/*
 * App-lock plugin for the foreground process. bindPlugin keeps the instance, hands the plugin
 * context to LockPluginContext and starts PrivacySession's timer. Every request goes to
 * AppLockManager, and one view id opens the locked-apps page.
 */
package app.assistant;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;

/**
 * Plugin 205 on the fore side, the app lock: page 0xCD0001 lists the locked apps.
 */
public class Plugin205 extends PluginBaseActivity {

	/**
	 * Set only in bindPlugin, so getInstance returns null until the plugin is bound.
	 */
	private static Plugin205 instance;

	public static Plugin205 getInstance() {
		return instance;
	}

	@Override
	public void bindPlugin(PluginContext3 pluginContext) {
		super.bindPlugin(pluginContext);
		instance = this;
		// LockPluginContext gets the context before PrivacySession starts its timer.
		LockPluginContext.getInstance().init(pluginContext);
		PrivacySession.getInstance().initTimer();
	}

	@Override
	public int handleEvent(Bundle in, Bundle out) {
		return AppLockManager.getInstance().handleRequest(in, out);
	}

	@Override
	public BasePage createContentView(int viewId, Activity activity) {
		switch (viewId) {
		case 13434881:
			return new AppLockPage(activity);
		default:
			// Any other view id gets no page.
			return null;
		}
	}
}
