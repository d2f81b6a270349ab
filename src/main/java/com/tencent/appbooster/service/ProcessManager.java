package com.tencent.appbooster.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.tencent.appbooster.model.RunningProcessEntity;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import app.assistant.AssetExtractor;
import app.assistant.RunningProcess;

/**
 * The app's process state: whether the fore is online, whether a clean is under way and
 * whether one of the app's own screens is in front. Also the running apps as the process list shows
 * them, which of them to show and to kill, and CPU and memory figures per process.
 */
public class ProcessManager {

	private static ProcessManager instance = null;

	private volatile boolean busy = false;

	private volatile boolean secureViewShowing = false;

	private volatile boolean foreAlive = false;

	/** Packages killed since the last reset; left out of the running list until then. */
	private final HashSet<String> killed = new HashSet<String>();

	public static synchronized ProcessManager getInstance() {
		if (instance == null) {
			instance = new ProcessManager();
		}
		return instance;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean isSecureViewShowing() {
		return secureViewShowing;
	}

	public void setSecureViewShowing(boolean showing) {
		secureViewShowing = showing;
	}

	/** Whether the fore has told the back engine it is online (start id 8). */
	public boolean isForeAlive() {
		return foreAlive;
	}

	public void setForeAlive(boolean alive) {
		foreAlive = alive;
	}

	public boolean isUpdateAllowed() {
		return !busy && !secureViewShowing;
	}

	private Context context() {
		return QQSecureApplication.getContext();
	}

	private ActivityManager activityManager() {
		return (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * The running apps a kill-all stops: those shouldKill accepts.
	 */
	public List<RunningProcessEntity> getRunningProcesses() {
		List<RunningProcessEntity> result = new ArrayList<RunningProcessEntity>();
		for (RunningProcessEntity entity : getRunningProcesses(true)) {
			if (shouldKill(entity)) {
				result.add(entity);
			}
		}
		return result;
	}

	/**
	 * One entity per running package not killed since the last reset. With withRam, memorySize is
	 * what its main process holds and fullMemorySize what all its processes hold.
	 */
	public synchronized List<RunningProcessEntity> getRunningProcesses(boolean withRam) {
		LinkedHashMap<String, RunningProcessEntity> apps = new LinkedHashMap<String, RunningProcessEntity>();
		LinkedHashMap<String, int[]> mainPids = new LinkedHashMap<String, int[]>();
		for (RunningProcess p : ServiceLocator.getService(app.assistant.ProcessManager.class).getRunningProcesses(true)) {
			if (killed.contains(p.packageName)) {
				continue;
			}
			RunningProcessEntity entity = apps.get(p.packageName);
			if (entity == null) {
				entity = new RunningProcessEntity();
				entity.appInfo.packageName = p.packageName;
				entity.appName = getAppName(p.packageName);
				entity.appInfo.appType = isSystemApp(p.packageName) ? RunningProcessEntity.ProcessInfo.TYPE_SYSTEM
						: RunningProcessEntity.ProcessInfo.TYPE_USER;
				apps.put(p.packageName, entity);
			}
			entity.appInfo.processes = append(entity.appInfo.processes, p.pid);
			if (p.packageName.equals(p.processName)) {
				mainPids.put(p.packageName, new int[] {p.pid});
			}
		}
		if (withRam) {
			for (RunningProcessEntity entity : apps.values()) {
				int[] main = mainPids.get(entity.appInfo.packageName);
				entity.fullMemorySize = getProcessMemory(entity.appInfo.processes);
				entity.memorySize = main != null ? getProcessMemory(main) : entity.fullMemorySize;
				entity.usedMemory = entity.memorySize;
			}
		}
		return new ArrayList<RunningProcessEntity>(apps.values());
	}

	private static int[] append(int[] pids, int pid) {
		int[] result = Arrays.copyOf(pids, pids.length + 1);
		result[pids.length] = pid;
		return result;
	}

	/** The app's label; its package name when the package is not installed. */
	private String getAppName(String packageName) {
		PackageManager pm = context().getPackageManager();
		try {
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}

	private boolean isSystemApp(String packageName) {
		try {
			ApplicationInfo info = context().getPackageManager().getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The list hides this app and system apps.
	 */
	public boolean shouldShow(String packageName) {
		return !context().getPackageName().equals(packageName) && !isSystemApp(packageName);
	}

	/**
	 * The user's choice comes first: a whitelisted app (and this app) stays, an app the user chose
	 * to kill goes. Otherwise user apps are killed and system apps kept.
	 */
	public boolean shouldKill(RunningProcessEntity entity) {
		String packageName = entity.appInfo.packageName;
		AppPermissionList permissions = AppPermissionList.getInstance();
		if (permissions.isAllowedPackage(packageName)) {
			return false;
		}
		return permissions.hasAllowEntry(packageName)
				|| entity.appInfo.appType == RunningProcessEntity.ProcessInfo.TYPE_USER;
	}

	/**
	 * Forgets every killed mark, so those packages are listed again while they run.
	 */
	public synchronized void reset() {
		killed.clear();
	}

	/**
	 * Keeps the killed marks only of packages still running.
	 */
	public synchronized void reload() {
		HashSet<String> running = new HashSet<String>();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager().getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pkgList != null) {
					running.addAll(Arrays.asList(info.pkgList));
				}
			}
		}
		killed.retainAll(running);
	}

	/**
	 * Whether the package runs a service, which must be stopped for it to go.
	 */
	public boolean hasStopService(RunningProcessEntity entity) {
		List<ActivityManager.RunningServiceInfo> services = activityManager().getRunningServices(100);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo service : services) {
				if (service.service.getPackageName().equals(entity.appInfo.packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Killing a user app frees its memory; system apps are brought back by the system.
	 */
	public boolean isMemoryReleasable(int appType) {
		return appType == RunningProcessEntity.ProcessInfo.TYPE_USER;
	}

	public synchronized void markKilled(List<String> packages) {
		killed.addAll(packages);
	}

	public synchronized void removePackage(String packageName) {
		killed.add(packageName);
	}

	/**
	 * Bytes of memory (PSS) the processes hold; 0 when the system gives no figures.
	 */
	public long getProcessMemory(int[] pids) {
		long total = 0;
		try {
			Debug.MemoryInfo[] infos = activityManager().getProcessMemoryInfo(pids);
			if (infos != null) {
				for (Debug.MemoryInfo info : infos) {
					total += info.getTotalPss() * 1024L;
				}
			}
		} catch (RuntimeException e) {
			return 0;
		}
		return total;
	}

	public long getPidMemory(int pid) {
		return getProcessMemory(new int[] {pid});
	}

	/**
	 * Sum of the first line of /proc/stat (all CPU time, in clock ticks); 0 when unreadable.
	 */
	public long getTotalCpuTime() {
		String stat = AssetExtractor.readFile("/proc/stat");
		if (stat == null) {
			return 0;
		}
		String[] fields = stat.split("\n")[0].trim().split("\\s+");
		long total = 0;
		for (int i = 1; i < fields.length; i++) {
			total += parse(fields[i]);
		}
		return total;
	}

	/**
	 * User plus system time of the process from /proc/<pid>/stat, in clock ticks; 0 when
	 * unreadable.
	 */
	public long getProcessCpuTime(int pid) {
		String stat = AssetExtractor.readFile("/proc/" + pid + "/stat");
		if (stat == null || stat.lastIndexOf(')') < 0) {
			return 0;
		}
		// After "pid (name) " come state, ppid, ... with utime and stime 12th and 13th.
		String[] fields = stat.substring(stat.lastIndexOf(')') + 1).trim().split("\\s+");
		return fields.length > 12 ? parse(fields[11]) + parse(fields[12]) : 0;
	}

	private static long parse(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
