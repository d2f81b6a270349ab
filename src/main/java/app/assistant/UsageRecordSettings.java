/*
 * Keeps the recording and stall switches, their sample intervals and two timestamps in the
 * plugin's SharedPreferences, with one getter and setter per key. Every setter commits
 * synchronously before returning. Unset values read as on for both switches, 500 and 200 for the
 * intervals, and 0 for the times.
 */
package app.assistant;

import android.content.SharedPreferences;

public class UsageRecordSettings
{
  private final String recordSwitchKey = "r_s_sw";

  private final String stallSwitchKey = "st_s_sw";

  private final String recordSampleIntervalKey = "r_s_si";

  private final String stallSampleIntervalKey = "st_s_si";

  private final String lastRecordUploadTimeKey = "l_r_u_s_tm";

  private final String lastRecordStallTimeKey = "l_r_st_tm";

  private SharedPreferences prefs;

  private UsageRecordSettings(SharedPreferences prefs)
  {
    this.prefs = prefs;
  }

  /**
   * Holder is initialised on the first call, which needs OneKeyAnalysisPlugin.onCreate to have
   * already set its instance; otherwise class initialisation fails with a NullPointerException.
   */
  public static UsageRecordSettings getInstance() {
    return Holder.INSTANCE;
  }

  public void setRecordSwitch(boolean enabled)
  {
    this.prefs.edit().putBoolean("r_s_sw", enabled).commit();
  }

  public boolean isRecordSwitch()
  {
    return this.prefs.getBoolean("r_s_sw", true);
  }

  public void setStallSwitch(boolean enabled)
  {
    this.prefs.edit().putBoolean("st_s_sw", enabled).commit();
  }

  public boolean isStallSwitch()
  {
    return this.prefs.getBoolean("st_s_sw", true);
  }

  public void setRecordSampleInterval(int interval)
  {
    this.prefs.edit().putInt("r_s_si", interval).commit();
  }

  public int getRecordSampleInterval()
  {
    return this.prefs.getInt("r_s_si", 500);
  }

  public void setStallSampleInterval(int interval)
  {
    this.prefs.edit().putInt("st_s_si", interval).commit();
  }

  public int getStallSampleInterval()
  {
    return this.prefs.getInt("st_s_si", 200);
  }

  public void setLastRecordUploadTime(long time)
  {
    this.prefs.edit().putLong("l_r_u_s_tm", time).commit();
  }

  public long getLastRecordUploadTime()
  {
    // 0 means no upload time has been stored.
    return this.prefs.getLong("l_r_u_s_tm", 0L);
  }

  public void setLastRecordStallTime(long time)
  {
    this.prefs.edit().putLong("l_r_st_tm", time).commit();
  }

  public long getLastRecordStallTime()
  {
    // 0 means no stall time has been stored.
    return this.prefs.getLong("l_r_st_tm", 0L);
  }

  private static class Holder
  {
    /**
     * Every caller shares this instance and the preferences captured when it is created.
     */
    public static UsageRecordSettings INSTANCE = new UsageRecordSettings(OneKeyAnalysisPlugin.getInstance().getPreferences());
  }
}
