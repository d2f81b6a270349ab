/*
 * Asks the ActivityManager for the running-process list on every call, so each answer reflects
 * that moment and nothing is cached. A null list is treated as no processes.
 */
package com.tencent.appbooster.server.base;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Looks up the app's processes by name through the ActivityManager.
 */
public class ProcessUtils {

	private static List<ActivityManager.RunningAppProcessInfo> processes() {
		ActivityManager am = (ActivityManager) CrashGuard.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningAppProcesses();
	}

	public static String getProcessNameByPid(int pid) {
		List<ActivityManager.RunningAppProcessInfo> list = processes();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		// Null when no listed process has that pid.
		return null;
	}

	public static boolean isProcessRunning(String name) {
		List<ActivityManager.RunningAppProcessInfo> list = processes();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				// Exact match on the full process name, so a name with a ":suffix" does not match
				// its base name.
				if (name.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void killProcessByName(String name) {
		List<ActivityManager.RunningAppProcessInfo> list = processes();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (name.equals(info.processName)) {
					// Every process with that name is killed, not just the first; killProcess
					// reaches only processes the caller is allowed to kill.
					android.os.Process.killProcess(info.pid);
				}
			}
		}
	}
}
