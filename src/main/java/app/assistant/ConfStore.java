/*
 * Static helpers over the private preference file conf_update: a pending host name, empty when
 * none, and the last check time, 0 before any is stored.
 */
package app.assistant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Config update state in preferences: the host name of a pending update and the last check time.
 */
public class ConfStore {

    private static SharedPreferences prefs() {
        return PluginHost.getApplicationContext().getSharedPreferences("conf_update", Context.MODE_PRIVATE);
    }

    public static String getHostName() {
        return prefs().getString("host_name", "");
    }

    public static void setHostName(String name) {
        // commit stores the name synchronously.
        prefs().edit().putString("host_name", name).commit();
    }

    public static long getLastCheckTime() {
        return prefs().getLong("last_check", 0L);
    }
}
