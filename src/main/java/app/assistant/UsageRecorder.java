package app.assistant;

import java.util.HashMap;

/**
 * Counts the starts of the one-key analysis plugin and, while its switch is on, reports the count
 * once its interval (hours) has passed since the last report.
 */
public class UsageRecorder
{
  private static UsageRecorder instance;

  private int starts = 0;

  public static synchronized UsageRecorder getInstance() {
    if (instance == null) {
      instance = new UsageRecorder();
    }
    return instance;
  }

  public synchronized void onPluginStart()
  {
    this.starts++;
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
    if (!settings.isRecordSwitch() || this.starts == 0 || now - settings.getLastRecordUploadTime() < settings.getRecordSampleInterval() * 3600000L) {
      return;
    }
    new StatReporter().report("soft_usage", false, this.starts, new HashMap<String, String>());
    this.starts = 0;
    settings.setLastRecordUploadTime(now);
  }
}
