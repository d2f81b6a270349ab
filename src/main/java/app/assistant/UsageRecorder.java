/*
 * Keeps one recorder that opens the package event store when the plugin starts. Each call to
 * report sends every stored event as a "soft_usage" stat, but only while the switch is on and the
 * interval has passed, and then stamps the upload time. The switch and the interval live in
 * UsageRecordSettings. Until onPluginStart has opened the store, report returns without doing
 * anything.
 */
package app.assistant;

import com.tencent.pluginsdk.PluginContext;

import java.util.HashMap;

/**
 * The software usage records: the package updates and removals OneKeyAnalysisPlugin logs in its
 * event store. While its switch is on, they are reported (and leave the log) once its interval
 * (hours) has passed since the last report.
 */
public class UsageRecorder
{
  private static UsageRecorder instance;

  private PackageEventStore store;

  public static synchronized UsageRecorder getInstance() {
    if (instance == null) {
      instance = new UsageRecorder();
    }
    return instance;
  }

  public synchronized void onPluginStart()
  {
    if (this.store == null) {
      this.store = new PackageEventStore(PluginContext.getApplicationContext());
      this.store.open();
    }
  }

  public void setEnabled(boolean enabled)
  {
    UsageRecordSettings.getInstance().setRecordSwitch(enabled);
  }

  public void setInterval(int interval)
  {
    UsageRecordSettings.getInstance().setRecordSampleInterval(interval);
  }

  public synchronized void report()
  {
    UsageRecordSettings settings = UsageRecordSettings.getInstance();
    long now = System.currentTimeMillis();
    // The interval is counted in hours. For example, 6 gives 6 * 3600000 = 21,600,000 ms, so a
    // call made 5 hours after the last upload returns here. Multiplying by a long literal keeps
    // the product in long arithmetic.
    if (!settings.isRecordSwitch() || this.store == null || now - settings.getLastRecordUploadTime() < settings.getRecordSampleInterval() * 3600000L) {
      return;
    }
    StatReporter reporter = new StatReporter();
    // Each event is an array of package, type and time. event[1] must parse as an integer and
    // becomes the report's value, while the package and time go into the extra map.
    for (String[] event : this.store.takeAll()) {
      HashMap<String, String> extra = new HashMap<String, String>();
      extra.put("pkg", event[0]);
      extra.put("time", event[2]);
      reporter.report("soft_usage", false, Integer.parseInt(event[1]), extra);
    }
    // The time is stamped only after every event has been sent. The next window therefore starts
    // from this call's time.
    settings.setLastRecordUploadTime(now);
  }
}
