/*
 * onPackageEvent, onPackageUpdated and handleResult all go through record. record stores one row
 * per event with the package's version and a hash of the package name plus its signing
 * certificate. report later sends every stored row as a soft_stall statistic and empties the
 * table. Both methods are synchronized on the singleton and make sure the table exists first, so
 * no call order is required.
 */
package app.assistant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.pluginsdk.PluginContext;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Records installs (1), removals (2), updates (3) and results other plugins send for a package (4)
 * in StallRecordDao while its switch is on, and reports them once its interval (hours) has passed.
 */
public class StallRecorder
{
  private static StallRecorder instance;

  private StallRecordDao dao = new StallRecordDao();

  /**
   * Synchronized, so concurrent first calls share one instance.
   */
  public static synchronized StallRecorder getInstance() {
    if (instance == null) {
      instance = new StallRecorder();
    }
    return instance;
  }

  public void onPluginStart()
  {
    ensureTable();
  }

  public void onPackageEvent(String pkg, boolean installed)
  {
    record(pkg, installed ? 1 : 2);
  }

  public void onPackageUpdated(String pkg)
  {
    record(pkg, 3);
  }

  public void handleResult(String pkg)
  {
    record(pkg, 4);
  }

  public void setEnabled(boolean enabled)
  {
    // Only changes the stored setting; rows already recorded are kept.
    UsageRecordSettings.getInstance().setStallSwitch(enabled);
  }

  public void setInterval(int interval)
  {
    UsageRecordSettings.getInstance().setStallSampleInterval(interval);
  }

  public synchronized void report()
  {
    UsageRecordSettings settings = UsageRecordSettings.getInstance();
    long now = System.currentTimeMillis();
    // Example: interval 24 with the last report at time T waits until T + 86,400,000 ms. The long
    // literal makes the product long.
    if (!settings.isStallSwitch() || now - settings.getLastRecordStallTime() < settings.getStallSampleInterval() * 3600000L) {
      return;
    }
    ensureTable();
    ArrayList<StallRecordDao.StallRecord> records = this.dao.getAllItems();
    // An empty table returns before the timestamp is updated, so the next call checks again at
    // once instead of waiting a full interval.
    if (records == null || records.isEmpty()) {
      return;
    }
    StatReporter reporter = new StatReporter();
    for (StallRecordDao.StallRecord record : records) {
      HashMap<String, String> extra = new HashMap<String, String>();
      extra.put("p_ct", record.pkgCertMd5);
      extra.put("vs", String.valueOf(record.version));
      extra.put("sttime", String.valueOf(record.stallTime));
      // Each row is reported on its own, passing its operType and the three extras.
      reporter.report("soft_stall", false, record.operType, extra);
    }
    // Clearing under the same lock that record takes means no row inserted during the send is
    // lost.
    this.dao.clear();
    settings.setLastRecordStallTime(now);
  }

  private synchronized void record(String pkg, int operType)
  {
    // Nothing is stored while the switch is off or for a null package.
    if (pkg == null || !UsageRecordSettings.getInstance().isStallSwitch()) {
      return;
    }
    ensureTable();
    StallRecordDao.StallRecord record = new StallRecordDao.StallRecord();
    String cert = "";
    try {
      Context context = PluginContext.getApplicationContext();
      PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
      record.version = info.versionCode;
      if (info.signatures != null && info.signatures.length > 0) {
        // Only the first signature is hashed.
        cert = md5(info.signatures[0].toByteArray());
      }
    } catch (PackageManager.NameNotFoundException e) {
      // removed packages keep version 0 and no certificate
    }
    // The hash covers the package name followed by the certificate's hex MD5; with no certificate
    // it is the MD5 of the name alone. getBytes uses the platform charset.
    record.pkgCertMd5 = md5((pkg + cert).getBytes());
    record.stallTime = System.currentTimeMillis();
    record.operType = operType;
    this.dao.insert(record);
  }

  private void ensureTable()
  {
    this.dao.syncTeamTable();
  }

  private static String md5(byte[] data)
  {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
        // Each byte is masked to 0..255 and printed as two lowercase hex digits, giving 32
        // characters.
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (Exception e) {
      // Returns empty if MD5 is unavailable.
      return "";
    }
  }
}
