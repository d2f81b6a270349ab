package app.assistant;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.pluginsdk.BasePlugin;

/**
 * Plugin 122 on the back side: the notification bar, handled by NotifyManager, and the App Plus
 * package list.
 */
public class ExtPlugin122 extends BasePlugin {

	@Override
	public int handleRequest(Bundle in, Bundle out) {
		// Both bundles are needed, so a missing one ends the request with -3 before any routing.
		if (in == null || out == null) {
			return -3;
		}
		int todo = in.getInt("todo");
		if (todo == AntivirusNotification.AppAssistantIds.APP_ASSISTANT_ID_30
				|| todo == AntivirusNotification.AppAssistantIds.APP_ASSISTANT_ID_31) {
			return handlePackageList(todo, in, out);
		}
		return NotifyManager.getInstance().handleRequest(todo, in, out);
	}

	/**
	 * App Plus selection ("a;b;"): todo 30 reads it, todo 31 stores it.
	 */
	private int handlePackageList(int todo, Bundle in, Bundle out) {
		String key = AntivirusNotification.AppAssistantKeys.PKG_LIST;
		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences(AntivirusNotification.AppAssistantConfig.CONFIG_NAME, 0);
		if (todo == AntivirusNotification.AppAssistantIds.APP_ASSISTANT_ID_30) {
			// Puts null when nothing was ever stored.
			out.putString(key, prefs.getString(key, null));
		} else {
			// The value comes from the same key of the in bundle; the method returns 0 on either
			// branch.
			prefs.edit().putString(key, in.getString(key)).commit();
		}
		return 0;
	}
}
