package app.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.appbooster.server.base.QQSecureApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app lock's store (locked packages, lock switch, lock time, the app last unlocked) and the
 * requests of plugin 205. Kept in shared preferences, so the fore and back processes share it.
 */
public class AppLockManager
{
  private static final String PREFS = "app_lock";
  private static final String KEY_LOCKED = "locked";
  private static final String KEY_OPTION = "software_lock_option";
  private static final String KEY_MODE = "software_lock_mode";
  private static final String KEY_UNLOCKED = "unlocked_pkg";
  private static final String KEY_LEFT_TIME = "unlocked_left_time";

  private static AppLockManager instance;
  /**
   * Held in memory, not in the preferences, so each process tracks its own previous top package.
   */
  private String lastTop;

  public static synchronized AppLockManager getInstance()
  {
    if (instance == null)
    {
      instance = new AppLockManager();
    }
    return instance;
  }

  private Context context()
  {
    return QQSecureApplication.getContext();
  }

  @SuppressWarnings("deprecation")
  private SharedPreferences prefs()
  {
    // MODE_MULTI_PROCESS makes each call reload the file when another process changed it.
    return context().getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
  }

  private Set<String> lockedSet()
  {
    // The set getStringSet returns must not be modified, so a copy is made; callers may edit it
    // and write it back.
    return new HashSet<String>(prefs().getStringSet(KEY_LOCKED, Collections.<String> emptySet()));
  }

  public boolean isLocked(String pkg)
  {
    return lockedSet().contains(pkg);
  }

  /**
   * Locked apps as rows of type "a"; with installedOnly, apps no longer installed are left out.
   */
  public List<AppLockItem> getLockedApps(boolean installedOnly)
  {
    List<AppLockItem> list = new ArrayList<AppLockItem>();
    for (String pkg : lockedSet())
    {
      String name = getAppName(pkg);
      // A null name means the package is no longer installed; without installedOnly the package
      // name stands in as its label.
      if (name == null && installedOnly)
      {
        continue;
      }
      AppLockItem item = new AppLockItem(pkg, name == null ? pkg : name);
      item.type = "a";
      item.locked = true;
      list.add(item);
    }
    return list;
  }

  /**
   * Installed user apps, package to apk size in KB.
   */
  public Map<String, Long> getAppInfoMap()
  {
    Map<String, Long> map = new HashMap<String, Long>();
    for (ApplicationInfo ai : context().getPackageManager().getInstalledApplications(0))
    {
      // Keeps non-system apps other than this one; sizes use integer division, e.g. a
      // 1,536,000-byte APK gives 1500 KB.
      if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !ai.packageName.equals(context().getPackageName()))
      {
        // An app without a source path is listed with size 0.
        map.put(ai.packageName, ai.sourceDir == null ? 0L : new File(ai.sourceDir).length() / 1024);
      }
    }
    return map;
  }

  /**
   * The label of an installed app, null when it is not installed.
   */
  public String getAppName(String pkg)
  {
    PackageManager pm = context().getPackageManager();
    try
    {
      return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return null;
    }
  }

  /**
   * System apps with a launcher entry that are not in current yet, sorted.
   */
  public List<AppLockItem> getMoreApps(List<AppLockItem> current, Comparator comparator)
  {
    Set<String> shown = new HashSet<String>();
    for (AppLockItem it : current)
    {
      shown.add(it.packageName);
    }
    PackageManager pm = context().getPackageManager();
    List<AppLockItem> more = new ArrayList<AppLockItem>();
    for (ApplicationInfo ai : pm.getInstalledApplications(0))
    {
      // Only system apps that have a launcher entry and are not already shown in current qualify.
      if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !shown.contains(ai.packageName)
          && pm.getLaunchIntentForPackage(ai.packageName) != null)
      {
        AppLockItem item = new AppLockItem(ai.packageName, pm.getApplicationLabel(ai).toString());
        // Marked with their stored lock state, while their type stays the default "b".
        item.locked = isLocked(ai.packageName);
        more.add(item);
      }
    }
    Collections.sort(more, comparator);
    return more;
  }

  public void lockApps(List<AppLockItem> list)
  {
    Set<String> set = lockedSet();
    for (AppLockItem it : list)
    {
      set.add(it.packageName);
    }
    // commit writes synchronously, so the other process sees the change on its next read.
    prefs().edit().putStringSet(KEY_LOCKED, set).commit();
  }

  public void unlockApp(String pkg)
  {
    Set<String> set = lockedSet();
    set.remove(pkg);
    prefs().edit().putStringSet(KEY_LOCKED, set).commit();
  }

  public boolean isLockEnabled()
  {
    // The lock is on until the option has been stored as false.
    return prefs().getBoolean(KEY_OPTION, true);
  }

  /**
   * 0 (lock again at once) or AppLockUtils.APPLOCK_TIMEOUT_*.
   */
  public int getLockTimeoutOption()
  {
    return prefs().getInt(KEY_MODE, 0);
  }

  /**
   * The screen went off: every app is locked again.
   */
  public void clearUnlocked()
  {
    prefs().edit().remove(KEY_UNLOCKED).commit();
  }

  /**
   * Called with each new top package; true when pkg is locked and must be unlocked first. The app
   * last unlocked stays open until it has been left for longer than the lock time; no left time
   * means it has not been left since its code was entered.
   */
  public boolean onTopPackage(String pkg, long now)
  {
    // Repeated reports of the same package return false, so staying inside an app never asks for
    // the code again.
    if (pkg == null || pkg.equals(lastTop))
    {
      return false;
    }
    SharedPreferences sp = prefs();
    String unlocked = sp.getString(KEY_UNLOCKED, null);
    // Leaving the app last unlocked records when it was left; this stamp starts its lock time.
    if (lastTop != null && lastTop.equals(unlocked))
    {
      sp.edit().putLong(KEY_LEFT_TIME, now).commit();
    }
    // Updated before the early returns, so switching into this app or an unlocked one still counts
    // as leaving the previous app.
    lastTop = pkg;
    if (pkg.equals(context().getPackageName()) || !isLockEnabled() || !isLocked(pkg))
    {
      return false;
    }
    long timeout = AppLockUtils.getLockTimeout();
    // A negative timeout keeps it open for good. Example: timeout 60000, left at 1000 and now
    // 50000 gives 49000, within the limit, so it opens without a prompt.
    boolean open = pkg.equals(unlocked)
        && (timeout < 0 || !sp.contains(KEY_LEFT_TIME) || now - sp.getLong(KEY_LEFT_TIME, 0) <= timeout);
    if (!open && pkg.equals(unlocked))
    {
      // its lock time ran out: it opens only after its code is entered again
      clearUnlocked();
    }
    return !open;
  }

  /**
   * The requests of plugin 205 (fore and back side alike).
   */
  public int handleRequest(Bundle in, Bundle out)
  {
    if (in == null || out == null)
    {
      return -3;
    }
    switch (in.getInt("todo"))
    {
    case 13434881:
      // lock state of packages changed; with_db when the caller did not store it itself
      String[] pkgs = in.getStringArray("list_pkg_name");
      boolean lock = in.getBoolean("lock_software_changed_key");
      if (pkgs != null)
      {
        for (String pkg : pkgs)
        {
          // Read once per package; without this flag the caller already stored the lock state and
          // only the unlock memory is cleared below.
          if (in.getBoolean("lock_software_changed_with_db"))
          {
            if (lock)
            {
              lockApps(Collections.singletonList(new AppLockItem(pkg, null)));
            }
            else
            {
              unlockApp(pkg);
            }
          }
          // Locking the app last unlocked drops that unlock, so it asks for its code at the next
          // visit.
          if (lock && pkg.equals(prefs().getString(KEY_UNLOCKED, null)))
          {
            clearUnlocked();
          }
        }
      }
      break;
    case 13434882:
      prefs().edit().putBoolean(KEY_OPTION, in.getBoolean(KEY_OPTION)).commit();
      break;
    case 13434885:
      prefs().edit().putInt(KEY_MODE, in.getInt(KEY_MODE)).commit();
      break;
    case 13434886:
      out.putInt(KEY_MODE, getLockTimeoutOption());
      break;
    case 13434888:
      out.putBoolean(KEY_OPTION, isLockEnabled());
      break;
    case 8060931:
      // unlocked on the unlock page
      prefs().edit().putString(KEY_UNLOCKED, in.getString("key_app_unlock_packagename"))
          .remove(KEY_LEFT_TIME).commit();
      break;
    default:
      return -4;
    }
    return 0;
  }
}
