/*
 * Stores two timestamps in the plugin's shared preferences: the first time the plugin was entered
 * and the last clean. A value never written reads as 0, and construction needs
 * DeepCleanPlugin.getInstance() to be set.
 */
package app.assistant;

import android.content.SharedPreferences;

public class CleanTimePrefs {

	private SharedPreferences prefs;
	
	public CleanTimePrefs() {
		prefs = DeepCleanPlugin.getInstance().getPreferences();
	}
	
	public void setFirstEnterTime(long time) {
		prefs.edit().putLong("first_enter_time", time).commit();
	}

	public long getFirstEnterTime() {
		long time = prefs.getLong("first_enter_time", 0);
		return time;
	}
	
	public void setLastCleanTime(long time) {
		prefs.edit().putLong("last_clean_time", time).commit();
	}
	
	public long getLastCleanTime() {
		long time = prefs.getLong("last_clean_time", 0);
		return time;
	}
	
}
