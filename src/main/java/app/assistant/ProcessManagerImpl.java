/*
 * Implements the process listing and package restart work behind ProcessManager.
 * getRunningProcesses ranks each running package by its process's oom_adj against the kernel's
 * lowmemorykiller thresholds, and also refreshes the running-services snapshot that
 * stopPackageServices later reads. Restarts go first to a ProcessFilter from ShellUtil when one
 * exists, otherwise to restartPackageUnfiltered, which picks ActivityManager.restartPackage or a
 * shell command by SDK level and shell state. onCreate must run first, because it sets the context
 * and the system services every other method uses.
 */
package app.assistant;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.tencent.tmsecure.common.BaseManager;
import com.tencent.tmsecure.common.PackageManagerUtil;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class ProcessManagerImpl extends BaseManager {

	private Context mContext;
	private PackageManager packageManager;
	private ActivityManager activityManager;
	private RunningStateMonitorImpl stateMonitor;

	/**
	 * Created on first request and then reused; ProcessManager asks for these even when disabled
	 * so it can wrap them in its guards.
	 */
	private PackageStatsService cleaner;
	private TaskMonitor taskMonitor;

	/**
	 * Null until the first getRunningProcesses call, and until then stopPackageServices stops
	 * nothing; it is read and written only while holding lock.
	 */
	private List<ActivityManager.RunningServiceInfo> runningServices;
	/**
	 * Holds only successful lookups, so a component whose lookup failed is looked up again on the
	 * next restart.
	 */
	private HashMap<ComponentName, ServiceInfo> serviceInfoCache = new HashMap<ComponentName, ServiceInfo>();
	/**
	 * A zero-length array used purely as the monitor for runningServices and serviceInfoCache.
	 */
	private byte[] lock = new byte[0];

	/**
	 * 读取oom阈值设定
	 *
	 * @return oom_adj的阈值
	 */
	private int[] readLowMemoryThresholds() {
		int oom[] = null;
		String oomAdj = AssetExtractor.readFile("/sys/module/lowmemorykiller/parameters/adj");
		if (oomAdj != null) {
			// Splits on a single comma or whitespace character, so "0,1,2,4,9,15" yields six
			// tokens, while "0, 1, ..." yields extra empty tokens and fails the length check.
			String[] oomadjs = oomAdj.trim().split("[,\\s]");
			if (oomadjs != null && oomadjs.length == 6) {
				oom = new int[6];
				for (int i = 0; i < 6; i++) {
					oom[i] = Integer.parseInt(oomadjs[i]);
				}
			}
		}
		// 无法读取阈值时使用一套默认的oom_adj阈值
		if (oom == null) {
			// Used when the file cannot be read or does not hold exactly six values; getLevelIndex
			// needs these in ascending order.
			oom = new int[]{0, 1, 2, 4, 9, 15};
		}

		return oom;
	}

	/**
	 * 获取当前 oom_adj 所属的重要级别
	 *
	 * @param oom    oom_adj值
	 * @param thresh 所有级别的阈值
	 * @return 当前的级别
	 */
	private int getLevelIndex(int oom, int[] thresh) {
		// Returns the first index whose threshold is at least oom. With the defaults
		// {0,1,2,4,9,15}, oom 3 gives 3, oom 15 gives 5, oom 20 is clamped to 5, and the failure
		// value -15 gives 0.
		if (thresh != null) {
			for (int k = 0; k < thresh.length; k++) {
				if (oom <= thresh[k]) {
					return k;
				}
			}
			return thresh.length - 1;
		}
		return 0;
	}

	/**
	 * 读取指定进程的oom_adj值
	 *
	 * @param pid 进程pid号
	 * @return oom_adj值，读取失败时为 -15
	 */
	private int readOomAdj(int pid) {
		// Stays -15 when the file cannot be opened or its first line is missing or empty.
		int oomAdj = -15;
		FileInputStream inOomAdj = null;
		DataInputStream din = null;
		try {
			inOomAdj = new FileInputStream("/proc/" + pid + "/oom_adj");
			din = new DataInputStream(inOomAdj);
			String line;
			if ((line = din.readLine()) != null && !line.equals("")) {
				oomAdj = Integer.valueOf(line);
			}
		} catch (IOException exP) {
			exP.printStackTrace();
		} finally {
			// Each close has its own try, so a failure closing the wrapper still lets the
			// underlying stream be closed.
			if (din != null) {
				try {
					din.close();
				} catch (IOException exP) {
					exP.printStackTrace();
				}
			}
			if (inOomAdj != null) {
				try {
					inOomAdj.close();
				} catch (IOException exP) {
					exP.printStackTrace();
				}
			}
		}
		return oomAdj;
	}

	@Override
	public void onCreate(Context ctx) {
		mContext = ctx;
		packageManager = mContext.getPackageManager();
		activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public int getType() {
		return 1;
	}

	/**
	 * 获取三方应用的清理接口
	 */
	public synchronized PackageStatsService getCleaner() {
		if (cleaner == null) {
			cleaner = new ProcessCleanerImpl(mContext);
		}
		return cleaner;
	}


	/**
	 * 任务状态监控
	 */
	public TaskMonitor getMonitor() {
		if (taskMonitor == null) {
			taskMonitor = new TaskMonitorImpl(mContext);
		}
		return taskMonitor;
	}

	/**
	 * 重启多个三方程序
	 *
	 * @param packageList 需要重启的程序列表
	 */
	public boolean restartPackages(List<String> packageList) throws PackageManager.NameNotFoundException {
		return restartPackagesEx(packageList, false, true);
	}

	/**
	 * 重启多个三方程序，自身的包名会被跳过
	 *
	 * @param packageList 需要重启的程序列表
	 * @param force       是否强制重启
	 * @param checkNB     为 true 时按当前状态决定重启方式
	 * @return 始终返回 true
	 */
	public boolean restartPackagesEx(List<String> packageList, boolean force, boolean checkNB)
			throws PackageManager.NameNotFoundException {
		// Copies the list so the caller's list is left unchanged; remove drops only the first
		// occurrence of this app's own package name.
		List<String> packages = new ArrayList<String>(packageList);
		packages.remove(mContext.getPackageName());
		ProcessFilter pf = ShellUtil.getProcessFilter();
		boolean handled = false;
		if (pf != null) {
			// 依次交给过滤器处理，遇到处理失败的程序即停止
			Iterator<String> iterator = packages.iterator();
			while (iterator.hasNext()) {
				handled = pf.restartPackage(iterator.next());
				if (!handled) {
					break;
				}
			}
		}
		if (!handled) {
			// Shell state is folded into useShell once, so restartPackageUnfiltered gets checkNB false.
			boolean useShell = force || (checkNB && ShellUtil.getShellState() == 0);
			for (String pkg : packages) {
				restartPackageUnfiltered(pkg, useShell, false);
			}
		}
		// Returns true whatever happens; a NameNotFoundException thrown for one package ends the
		// loop and leaves later packages untouched.
		return true;
	}

	/**
	 * 重启指定的程序
	 *
	 * @param packageName 需要重启的程序的包名
	 * @param force       是否强制重启
	 * @param checkNB     为 true 时按当前状态决定重启方式
	 * @return 重启成功返回 true
	 */
	public boolean restartPackage(String packageName, boolean force, boolean checkNB)
			throws PackageManager.NameNotFoundException {
		ProcessFilter pf = ShellUtil.getProcessFilter();
		if (pf != null) {
			// When a filter exists, its result is returned and force and checkNB are ignored.
			return pf.restartPackage(packageName);
		}

		return restartPackageUnfiltered(packageName, force, checkNB);
	}

	/**
	 * 重启指定的程序
	 *
	 * @param packageName 需要重启的程序的包名
	 * @param force       是否强制重启
	 * @param checkNB     为 true 时按当前状态决定重启方式
	 * @return 始终返回 true
	 */
	private boolean restartPackageUnfiltered(String packageName, boolean force, boolean checkNB) throws PackageManager.NameNotFoundException {
		int api = AndroidVersion.getSdkVersion();
		// The result is unused; a NameNotFoundException it throws propagates before any restart is
		// attempted.
		PackageManagerUtil.getPackageInfo(packageManager, packageName, 0);
		// SDK levels below 5 do nothing here, yet still return true.
		if (api >= 5 && api <= 7) {
			stopPackageServices(packageName);
			activityManager.restartPackage(packageName);
		} else if (api >= 8) {
			if (ShellUtil.isShellPreferred() || force || (
					checkNB && ShellUtil.getShellState() == 0)) {
				// The name is concatenated into a shell command, so anything outside the
				// dotted-name pattern throws NameNotFoundException instead of reaching the shell.
				if (!isValidPackageName(packageName)) {
					throw new PackageManager.NameNotFoundException(packageName);
				}
				ShellUtil
						.execute("service call activity 79 s16 " + packageName);
			} else {
				stopPackageServices(packageName);
				activityManager.restartPackage(packageName);
			}
		}
		return true;
	}

	/**
	 * 检查包名是否符合 Android 包名的格式（以点分隔的字母、数字和下划线）
	 *
	 * @param name 包名
	 * @return 符合格式返回 true
	 */
	private static boolean isValidPackageName(String name) {
		// For example, "a.b_c.d1" matches, while "", ".app", "a..b" and "a;b" do not.
		return name != null && name.matches("[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*");
	}

	/**
	 * 获取运行中的进程
	 *
	 * @param checkIsSystem 是否包含系统程序
	 * @return 返回执行项表
	 */
	public ArrayList<RunningProcess> getRunningProcesses(boolean checkIsSystem) {
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		ArrayList<RunningProcess> runningPkgs = new ArrayList<RunningProcess>();
		// Read once per call and shared by every process in the loop.
		int[] oomThresh = readLowMemoryThresholds();

		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.pkgList == null) {
					continue;
				}
				// Every package hosted by this process gets the same oom_adj and level.
				int oom = readOomAdj(appProcess.pid);
				int level = getLevelIndex(oom, oomThresh);
				for (String pkg : appProcess.pkgList) {
					int index = pkg.indexOf(':');
					// Only entries without a colon are reported.
					if (index < 0) {
						for (RunningProcess p : runningPkgs) {
							if (p.packageName.equals(pkg)) {
							}
						}
						// A package whose lookup fails counts as non-system, so it is kept even
						// when system apps are excluded.
						if (checkIsSystem == false
								&& isSystemApp(pkg)) {
							continue;
						}
						// A package hosted by several processes produces one entry per process.
						RunningProcess p = new RunningProcess();
						p.packageName = pkg;
						p.processName = appProcess.processName;
						p.oomAdj = oom;
						p.level = level;
						p.pid = appProcess.pid;
						runningPkgs.add(p);
					}
				}
			}

		}

		synchronized (lock) {
			// Refreshed after the listing so a later restart can stop this package's services; at
			// most 100 services are fetched.
			runningServices = activityManager.getRunningServices(100); // max count is 100
		}

		return runningPkgs;
	}

	/**
	 * 检查程序是否是系统程序
	 *
	 * @param pkgName 包名
	 * @return 是系统程序返回 true
	 */
	private boolean isSystemApp(String pkgName) {
		PackageInfo info = null;
		try {
			info = PackageManagerUtil.getPackageInfo(packageManager, pkgName, 0);
		} catch (PackageManager.NameNotFoundException exPkgNf) {
			;
		}
		// A failed lookup leaves info null, so the method returns false.
		return (info != null) && ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * 默认的重启三方程序接口
	 *
	 * @param pkgName 重启的包名
	 * @return 成功重启返回 true
	 */
	public boolean restartPackageDefault(String pkgName)
			throws PackageManager.NameNotFoundException {
		return restartPackage(pkgName, false, true);
	}

	/**
	 * 停止指定程序中无权限限制且已导出的服务
	 *
	 * @param pkgName 包名
	 */
	private void stopPackageServices(String pkgName) {
		synchronized (lock) {
			if (runningServices == null) {
				return;
			}
			for (ActivityManager.RunningServiceInfo service : runningServices) {
				if (service.service.getPackageName().equals(pkgName)) {
					ServiceInfo si = serviceInfoCache.get(service.service);
					if (si == null) {
						try {
							si = PackageManagerUtil.getServiceInfo(packageManager, service.service, 0);
						} catch (PackageManager.NameNotFoundException ex) {
							ex.printStackTrace();
						}
						if (si != null) {
							serviceInfoCache.put(service.service, si);
						}
					}

					// Only exported services with no permission are stopped, and exceptions from
					// stopService are swallowed so the remaining services are still processed.
					if (si != null && si.permission == null && si.exported) {
						Intent stopIntent = new Intent();
						stopIntent.setComponent(service.service);
						try {
							mContext.stopService(stopIntent);
						} catch (Exception ex) {
						}
					}
				}
			}
		}
	}


}
