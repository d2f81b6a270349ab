package app.assistant;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.pluginsdk.BasePlugin;
import com.tencent.pluginsdk.PluginContext3;

public class OneKeyAnalysisPlugin extends BasePlugin
{
  /**
   * Null until onCreate runs; UsageRecordSettings reads the plugin's preferences through this
   * reference.
   */
  private static OneKeyAnalysisPlugin instance;
  private final String PREFS_NAME = "SettingInfo";

  private final String ONE_KEY_TIME_KEY = "time_one_key_analysis";
  private PackageEventStore store;
  private boolean analysisStarted = false;

  public static OneKeyAnalysisPlugin getInstance() {
    return instance;
  }

  public void onCreate(PluginContext3 context)
  {
    instance = this;
    this.store = new PackageEventStore(getApplicationContext());
    this.store.open();
    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SettingInfo", 0);
    long onekeyAnalysisTime = sharedPreferences.getLong("time_one_key_analysis", 0L);
    // The stamp is written only while the key still holds its 0 default, so the first creation
    // time survives later restarts.
    if (onekeyAnalysisTime == 0L) {
      sharedPreferences.edit().putLong("time_one_key_analysis", System.currentTimeMillis()).commit();
    }
    // The flag keeps the three registrations from being repeated; onDestroy clears it after
    // unregistering.
    if (!this.analysisStarted) {
      this.analysisStarted = true;
      registerEvent(272);
      registerEvent(265);
      registerEvent(264);
    }
    super.onCreate(context);
  }

  public int onRequest(Bundle requestBundle, Bundle responseBundle)
  {
    int ret = 0;
    if ((requestBundle != null) && (responseBundle != null)) {
      int todo = requestBundle.getInt("todo");
      switch (todo)
      {
      case 13434887:
        String resultPackage = requestBundle.getString("ret");
        StallRecorder.getInstance().handleResult(resultPackage);
        break;
      // The three event codes match those registered in onCreate. Update and removal reach both
      // the store and StallRecorder, but an install (264) reaches only StallRecorder.
      case 272:
        String updatedPackage = requestBundle.getString("ret");
        this.store.onPackageUpdated(updatedPackage);
        StallRecorder.getInstance().onPackageUpdated(updatedPackage);
        break;
      case 265:
        String removedPackage = requestBundle.getString("ret");
        this.store.onPackageRemoved(removedPackage);
        StallRecorder.getInstance().onPackageEvent(removedPackage, false);
        break;
      case 264:
        String addedPackage = requestBundle.getString("ret");
        StallRecorder.getInstance().onPackageEvent(addedPackage, true);
        break;
      // Reporting runs on a pool thread rather than the caller's thread, with StallRecorder
      // reporting before UsageRecorder.
      case 7537151:
        getThreadPool().addTask(new Runnable()
        {
          public void run() {
            StallRecorder.getInstance().report();
            UsageRecorder.getInstance().report();
          }
        }
        , "PiSoftUsageUD-1");
        break;
      case 7536897:
        // The request bundle is captured by the task and read later on the pool thread.
        getInstance().getThreadPool().addTask(new Runnable()
        {
          public void run() {
            OneKeyAnalysisPlugin.this.dispatchInstruction(requestBundle);
          }
        }
        , "PiSoftUsageUD-2");
        break;
      }
    }
    else {
      ret = -3;
    }
    return ret;
  }

  /**
   * Type 329 changes a sample interval and type 301 switches a recorder on or off. Instruction id
   * 13 targets UsageRecorder and 14 targets StallRecorder; other ids and types are ignored. A
   * missing extra value is passed on as -1 or false.
   */
  private void dispatchInstruction(Bundle bundle) {
    int type = bundle.getInt("instr.type");
    switch (type)
    {
    case 329: {
      int instrId = bundle.getInt("instr.id", -1);
      int newInterval = bundle.getInt("extra.data.1", -1);
      if (instrId == 13) {
        UsageRecorder.getInstance().setInterval(newInterval);
      } else if (instrId == 14)
        StallRecorder.getInstance().setInterval(newInterval);
      break;
    }
    case 301: {
      int instrId = bundle.getInt("instr.id", -1);
      boolean enable = bundle.getBoolean("extra.data.1", false);
      if (instrId == 13) {
        UsageRecorder.getInstance().setEnabled(enable);
      } else if (instrId == 14) {
        StallRecorder.getInstance().setEnabled(enable);
      }
      break;
    }
    }
  }

  public void onStart(PluginContext3 context, boolean flag)
  {
    super.onStart(context, flag);
    UsageRecorder.getInstance().onPluginStart();
    StallRecorder.getInstance().onPluginStart();
  }

  public void onDestroy()
    throws Exception
  {
    if (this.analysisStarted) {
      unregisterEvent(272);
      unregisterEvent(265);
      unregisterEvent(264);
      this.analysisStarted = false;
    }
    // The store is closed whether or not events were registered.
    this.store.close();
    super.onDestroy();
  }
}
