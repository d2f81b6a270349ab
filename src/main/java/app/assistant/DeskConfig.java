/*
 * Lazily built singleton whose only setting is a one-time flag in the "DeskConfig" preferences of
 * the plugin application context; reading the flag also sets it.
 */
package app.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.pluginsdk.PluginContext;

/**
 * Settings of the desk assistant, kept in the "DeskConfig" preferences.
 */
public class DeskConfig {
	private static final String KEY_CLOSE_TIP = "close_tip_shown";
	private static DeskConfig instance;

	/**
	 * Synchronized so that two first callers can't create two instances.
	 */
	public static synchronized DeskConfig getInstance() {
		if (instance == null) {
			instance = new DeskConfig();
		}
		return instance;
	}

	/**
	 * Whether the close tip was shown before; the first call counts as showing it, so the tip
	 * appears once.
	 */
	public boolean hasShownCloseTip() {
		SharedPreferences prefs = PluginContext.getApplicationContext().getSharedPreferences("DeskConfig", Context.MODE_PRIVATE);
		boolean shown = prefs.getBoolean(KEY_CLOSE_TIP, false);
		if (!shown) {
			// commit writes synchronously, so the next call sees true: the first call returns
			// false and every later call returns true.
			prefs.edit().putBoolean(KEY_CLOSE_TIP, true).commit();
		}
		return shown;
	}
}
