package app.assistant;

import android.os.Bundle;
import android.os.Message;

import com.tencent.appbooster.model.RunningProcessEntity;
import com.tencent.appbooster.service.AppPermissionList;
import com.tencent.appbooster.service.MemoryMonitor;
import com.tencent.appbooster.service.ProcessKiller;
import com.tencent.appbooster.service.ProcessManager;
import com.tencent.pluginsdk.BasePlugin;
import com.tencent.pluginsdk.PluginContext;
import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginHandlerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProcessManagerPlugin extends BasePlugin
{
  private static ProcessManagerPlugin instance;

  private ProcessManager processService;
  private MemoryMonitor memoryService;
  private AppPermissionList whitelistService;

  /**
   * One shared progress adapter, so setting a new handler replaces the one set before.
   */
  private MemoryCallback pollCallback = new MemoryCallback();
  /**
   * One shared watcher holds every handler registered through code 9699335.
   */
  private ProcessWatcher watcher = new ProcessWatcher();

  public void onStart(PluginContext3 context, boolean flag)
  {
    super.onStart(context, flag);
  }

  public void onCreate(PluginContext3 context)
  {
    super.onCreate(context);
    instance = this;
    this.processService = ProcessManager.getInstance();
    this.memoryService = MemoryMonitor.getInstance();
    this.whitelistService = AppPermissionList.getInstance();
  }

  public void onDestroy()
    throws Exception
  {
    super.onDestroy();
  }

  public int onRequest(Bundle requestBundle, Bundle responseBundle)
  {
    // -3 is returned only when a bundle is missing; every other path, including unknown codes,
    // returns 0.
    if ((requestBundle == null) || (responseBundle == null)) {
      return -3;
    }
    switch (requestBundle.getInt("todo"))
    {
    case 9699329: {
      // When true, every running process is returned; otherwise only those whose package passes
      // shouldShow.
      boolean includeHiddenProcesses = requestBundle.getBoolean("is_get_not_show_processes");
      boolean getRAMinfo = requestBundle.getBoolean("is_get_ram_info");
      ArrayList list = new ArrayList();
      List<RunningProcessEntity> tmpList = this.processService.getRunningProcesses(getRAMinfo);
      if (includeHiddenProcesses) {
        list.addAll(tmpList);
      } else {
        for (RunningProcessEntity i : tmpList) {
          if (this.processService.shouldShow(i.appInfo.packageName))
            list.add(i);
        }
      }
      // Largest memory use first
      Collections.sort(list, new Comparator()
      {
        public int compareByMemory(RunningProcessEntity rpe1, RunningProcessEntity rpe2) {
          // Negating Long.compareTo reverses the order. For usedMemory 300 against 100, compareTo
          // gives 1 and negation gives -1, so 300 sorts first.
          return new Long(rpe1.usedMemory).compareTo(Long.valueOf(rpe2.usedMemory)) * -1;
        }
        public int compare(Object o1, Object o2) {
          return compareByMemory((RunningProcessEntity)o1, (RunningProcessEntity)o2); }
      });
      responseBundle.putParcelableArrayList("running_processes_list", list);
      break;
    }
    case 9699331: {
      RunningProcessEntity appinfo = (RunningProcessEntity)requestBundle.getParcelable("appinfo");
      responseBundle.putBoolean("is_app_should_kill", this.processService.shouldKill(appinfo));
      break;
    }
    case 9699332:
      this.processService.reset();
      break;
    case 9699334:
      this.memoryService.refreshAvailable();
      break;
    case 9699333: {
      int memoryUsage = MemoryMonitor.getUsagePercent();
      boolean isReachWarning = MemoryMonitor.isAboveThreshold(memoryUsage);
      responseBundle.putInt("memory_usage", memoryUsage);
      responseBundle.putBoolean("is_reach_warnning", isReachWarning);
      break;
    }
    case 9699337: {
      RunningProcessEntity appinfo = (RunningProcessEntity)requestBundle.getParcelable("appinfo");
      // Requires an appinfo parcel with a non-null appInfo, since its packageName is read
      // directly.
      responseBundle.putBoolean("is_app_should_show", this.processService.shouldShow(appinfo.appInfo.packageName));
      break;
    }
    case 9699342: {
      String pkgname = requestBundle.getString("pkgname");
      responseBundle.putBoolean("is_user_whitelist_app", this.whitelistService.isAllowed(pkgname));
      break;
    }
    case 9699343: {
      String pkgname = requestBundle.getString("pkgname");
      boolean allow = requestBundle.getBoolean("is_user_whitelist_app");
      this.whitelistService.saveAllowEntry(pkgname, allow);
      break;
    }
    case 9699344: {
      String pkgname = requestBundle.getString("pkgname");
      boolean isRecordWhite = requestBundle.getBoolean("is_user_whitelist_app");
      this.whitelistService.updatePermission(pkgname, isRecordWhite);
      break;
    }
    case 9699345:
      this.processService.reload();
      break;
    case 9699346:
      this.memoryService.stop();
      break;
    case 9699347: {
      RunningProcessEntity appinfo = (RunningProcessEntity)requestBundle.getParcelable("appinfo");
      boolean is_use_rootkill = requestBundle.getBoolean("is_use_rootkill");
      int has_root = requestBundle.getInt("has_root");
      // A fresh killer with a null callback, so this synchronous kill sends nothing back to the
      // caller.
      new ProcessKiller(PluginContext.getApplicationContext(), null).killEntityInternal(appinfo, is_use_rootkill, has_root);
      break;
    }
    case 9699349: {
      String pkgname = requestBundle.getString("pkgname");
      responseBundle.putBoolean("is_in_user_oper_record_list", this.whitelistService.hasBlockEntry(pkgname));
      break;
    }
    case 9699350: {
      String pkgname = requestBundle.getString("pkgname");
      responseBundle.putBoolean("is_user_record_whitelist", this.whitelistService.isBlockFlagged(pkgname));
      break;
    }
    case 9699351: {
      String pkgname = requestBundle.getString("pkgname");
      this.whitelistService.removeAllowEntry(pkgname);
      break;
    }
    case 9699353:
      responseBundle.putStringArrayList("get_all_white_list_app", this.whitelistService.getAllowList());
      break;
    case 9699358: {
      // Used memory is total minus available, and both results are scaled by 1000. For example,
      // total 2000 and available 500 give MEM_USEAGE 1500000 and MEM_TOTAL 2000000.
      long memory_useage = (MemoryMonitor.getTotalMemory() - MemoryMonitor.getAvailableMemory()) * 1000L;
      long memory_total = MemoryMonitor.getTotalMemory() * 1000L;
      responseBundle.putLong("MEM_USEAGE", memory_useage);
      responseBundle.putLong("MEM_TOTAL", memory_total);
      break;
    }
    default:
      break;
    }
    return 0;
  }

  public int onAsyncRequest(int messageID, PluginHandlerCallback hander)
  {
    Bundle requestBundle = hander.getBundle();
    int todo = requestBundle.getInt("todo");
    ArrayList procList;
    ProcessKiller killer;
    switch (messageID)
    {
    case 1:
      switch (todo)
      {
      case 9699330:
        procList = requestBundle.getParcelableArrayList("clean_processes_list");
        killer = new ProcessKiller(PluginContext.getApplicationContext(), new CleanCallback(hander));
        // A missing list kills everything the killer chooses; a present list kills only the given
        // processes.
        if (procList == null)
          killer.killAllAsync();
        else
          killer.killSelectedAsync(procList);
        break;
      case 9699335:
        this.watcher.register(hander);
        break;
      case 9699338:
        // The handler is set before the adapter is attached, so the first progress update already
        // has a target.
        this.pollCallback.setCallback(hander);
        this.memoryService.setProgressListener(this.pollCallback);
        break;
      default:
        break;
      }
      break;
    case 2:
      switch (todo)
      {
      case 9699336:
        this.watcher.unregister(hander);
        break;
      case 9699339:
        // Clearing the handler first makes any late progress update fall on the null check and be
        // dropped.
        this.pollCallback.setCallback(null);
        this.memoryService.clearProgressListener();
        break;
      default:
        break;
      }
      break;
    default:
      break;
    }

    return 0;
  }

  /**
   * Reports kill progress to one handler using message codes: 1 for memory freed, 2 for finished,
   * 3 for nothing to kill and 4 for each killed process.
   */
  private class CleanCallback extends ProcessKiller.KillCallback
  {
    private PluginHandlerCallback callback;

    public CleanCallback(PluginHandlerCallback callback)
    {
      this.callback = callback;
    }

    public void onNothingToKill() {
      if (this.callback != null) {
        Message msg = new Message();
        msg.what = 3;
        this.callback.handleMessage(msg);
      }
    }

    public void onMemoryFreed(int killedCount, long freedMemory) {
      if (this.callback != null) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = killedCount;
        // The cast keeps only the low 32 bits, so freed amounts above Integer.MAX_VALUE arrive
        // altered.
        msg.arg2 = ((int)freedMemory);
        this.callback.handleMessage(msg);
      }
    }

    public void onFinished() {
      if (this.callback != null) {
        Message msg = new Message();
        msg.what = 2;
        this.callback.handleMessage(msg);
      }
    }

    public void onProcessKilled(int killCount, String pkgname) {
      if (this.callback != null) {
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = killCount;
        Bundle bundle = new Bundle();
        // The killed package name travels in the data bundle under PKG_NAME, beside the count in
        // arg1.
        bundle.putString("PKG_NAME", pkgname);
        msg.setData(bundle);
        this.callback.handleMessage(msg);
      }
    }
  }

  private class ProcessWatcher extends MemoryMonitor.RefreshListener
  {
    /**
     * Handlers registered for refresh notifications; duplicates are rejected by register.
     */
    private ArrayList<PluginHandlerCallback> listeners = new ArrayList();

    public void register(PluginHandlerCallback cb) {
      if (!this.listeners.contains(cb)) {
        this.listeners.add(cb);
        // The watcher joins the memory service only when the first handler arrives, so it is added
        // once however many handlers follow.
        if (1 == this.listeners.size())
          ProcessManagerPlugin.this.memoryService.addListener(this);
      }
    }

    public void unregister(PluginHandlerCallback cb)
    {
      this.listeners.remove(cb);
      // Leaves the memory service when the list becomes empty; this check also runs when the
      // handler was not registered.
      if (0 == this.listeners.size())
        ProcessManagerPlugin.this.memoryService.removeListener(this);
    }

    public void onRefresh()
    {
      for (PluginHandlerCallback cb : this.listeners)
        if (cb != null) {
          // An empty Message, with what left at 0, is the whole refresh signal.
          Message msg = new Message();
          cb.handleMessage(msg);
        }
    }
  }

  private class MemoryCallback extends MemoryMonitor.ProgressListener
  {
    private PluginHandlerCallback callback;

    public void setCallback(PluginHandlerCallback cb) {
      this.callback = cb;
    }

    /**
     * Sends an empty Message to the current handler, if any, on each progress update.
     */
    public void onProgressUpdate() {
      if (this.callback != null) {
        Message msg = new Message();
        this.callback.handleMessage(msg);
      }
    }
  }
}
