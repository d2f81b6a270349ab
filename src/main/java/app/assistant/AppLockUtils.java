/*
 * Helpers for app lock: turning the stored lock-timeout option into milliseconds, and reading the
 * task at the top of the activity stack.
 */
package app.assistant;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.appbooster.server.base.QQSecureApplication;

import java.util.List;

public class AppLockUtils
{
  public static final int APPLOCK_TIMEOUT_15_SECOND = 101;
  public static final int APPLOCK_TIMEOUT_30_SECOND = 102;
  public static final int APPLOCK_TIMEOUT_60_SECOND = 103;
  public static final int APPLOCK_TIMEOUT_5_MINUTES = 104;
  public static final int APPLOCK_TIMEOUT_15_MINUTES = 105;
  public static final int APPLOCK_TIMEOUT_ALWAYS = 106;

  /**
   * 返回毫秒数
   */
  public static long getLockTimeout()
  {
    // Option codes 101 to 106 map to 15 s, 30 s, 60 s, 5 min, 15 min, and -1 for always; for
    // example, 104 gives 1000*60*5 = 300000 ms. Any other code leaves 0.
    long lockTimeout = 0;
    int timeout = AppLockManager.getInstance().getLockTimeoutOption();
    switch (timeout)
    {
    case APPLOCK_TIMEOUT_15_SECOND:
      lockTimeout = 1000 * 15;
      break;
    case APPLOCK_TIMEOUT_30_SECOND:
      lockTimeout = 1000 * 30;
      break;
    case APPLOCK_TIMEOUT_60_SECOND:
      lockTimeout = 1000 * 60;
      break;
    case APPLOCK_TIMEOUT_5_MINUTES:
      lockTimeout = 1000 * 60 * 5;
      break;
    case APPLOCK_TIMEOUT_15_MINUTES:
      lockTimeout = 1000 * 60 * 15;
      break;
    case APPLOCK_TIMEOUT_ALWAYS:
      lockTimeout = -1;
      break;
    default:
      break;
    }

    return lockTimeout;
  }

  public static ActivityManager.RunningTaskInfo getTopTask()
  {
    Context context = QQSecureApplication.getContext();
    ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskList = null;
    try
    {
      // Only the top task is requested. Any exception or an empty list makes the method return
      // null, so callers must handle null.
      taskList = activityMgr.getRunningTasks(1);
    }
    catch (Exception e)
    {
    }
    if (taskList != null && taskList.size() > 0)
    {
      return taskList.get(0);
    }
    return null;
  }
}
