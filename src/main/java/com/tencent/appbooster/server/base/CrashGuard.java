/*
 * Caches process-wide facts (application context, debuggable flag, process type) and decides what
 * happens after an uncaught crash. handleCrash branches on the process type. The fore process asks
 * ForeManager to restart and then dies. The back process tells a running fore about the crash,
 * then either leaves the reboot to fore or decides through shouldRebootInBackground. Both reboot
 * checks keep the last two crash times in MeriConfig and refuse when the older of them is under
 * 100 seconds old.
 */
package com.tencent.appbooster.server.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.service.ProcessManager;

public class CrashGuard {
	
    protected static Context appContext = null;
    
    /**
     * -1 until resolved; 1 for the main process, 0 for the :fore process.
     */
    private static int processType = -1;

    private static int idCounter = 0;
    
    /**
     * -1 means unknown; the first isDebuggable call stores 1 or 0.
     */
    private static int debuggableFlags = -1;
    
	private static void initContext() {
	    if (null == appContext) {
	        appContext = QQSecureApplication.getContext();
	    }
	}
	
	public static boolean isDebuggable() {
		if (debuggableFlags == -1) {
			// first in
			ApplicationInfo info = getContext().getApplicationInfo();

			boolean debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
			debuggableFlags = debuggable ? 1 : 0;
		}
		
		return (debuggableFlags != 0) ? true : false;
	}
	
	public static Context getContext() {
	    initContext();
	    assert(null != appContext);
	    return appContext;
	}
	
	public static int getProcessType() {
		// A process with any other name keeps -1, so the lookup repeats on every call.
		if (processType < 0) {
			// cached after the first lookup
			int myPid = android.os.Process.myPid();
			String processName = ProcessUtils.getProcessNameByPid(myPid);
			if("com.tencent.appbooster".equalsIgnoreCase(processName)) {
				processType = 1;
			}
			else if ("com.tencent.appbooster:fore".equalsIgnoreCase(processName)) {
				processType = 0;
			}
		}

		return processType;
	}
	
	/**
	 * The first call returns 1.
	 */
	public static int nextId() {
	    idCounter++;
	    return idCounter;
	}
	
	public static int getVersionCode() {
	    initContext();
	    // Stays -1 when there is no context or the package lookup throws.
	    int versionCode = -1;
        if (appContext != null) {
            try {
                versionCode = com.tencent.tmsecure.common.j.c(appContext
                        .getPackageManager(), CrashGuard.getContext()
                        .getPackageName(), 0).versionCode;
            } catch (Exception e) {
                String log = "get version code err: " + e.getMessage();
            }
        }
        return versionCode;
	}
	
	/**
	 * Returns without doing anything for any process type other than 0 or 1.
	 */
	public static void handleCrash(Thread t, Throwable e, int reason) {
		int processType = CrashGuard.getProcessType();
		if (processType == 0) {
			// crash on fore
			ForeManager.getInstance().restartApp(reason);

			// wait for back reboot
			try {
				// The pause gives the back process time to reboot before this process is killed.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
			}

			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else if (processType == 1) {
			// crash on back
			// a running fore is told about the crash; if fore is alive, fore does the reboot work
			boolean foreAlive = ProcessManager.getInstance().isForeAlive();
			// Fore is also notified when ProcessManager reports it dead but a process with the
			// fore name still runs; c.a then carries false.
			boolean notifyFore = foreAlive;
			if (!notifyFore) {
				notifyFore = ProcessUtils.isProcessRunning("com.tencent.appbooster:fore");
			}

			if (notifyFore) {
				Intent intent = new Intent("com.tencent.appbooster.server.fore.ForeService");
				intent.putExtra("f.s.st.id", 6);
				intent.putExtra("c.a", foreAlive);
				intent.putExtra("c.e", reason);
				try {
					CrashGuard.getContext().startService(intent);
				}
				catch (Exception ex) {
	    			// fatal
	    		}
			}
				
			// A live fore owns the reboot, so this engine's reboot is disabled before the process
			// dies.
			if (foreAlive) {
			    // if fore is alive, do not reboot here
			    // disable reboot
			    BackEngine.getInstance().setRebootEnabled(false);

                // wait for fore reboot
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                }

                android.os.Process.killProcess(android.os.Process.myPid());
			}
			else {
	            // check if boot
                boolean shouldReboot = CrashGuard.shouldRebootInBackground();

                // set reboot
                BackEngine.getInstance().setRebootEnabled(shouldReboot);

                // wait before exit
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                }

                // Without a reboot the fore process is killed too, so the whole app goes away.
                if (shouldReboot) {
                    BackEngine.stopEngine();
                    
                    // wait for others
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                }
                else {
                    ProcessUtils.killProcessByName("com.tencent.appbooster:fore");
                }
                
                android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
	/**
	 * Example in seconds: crashes at 1000, 1030 and 1060; the third reads lastTwo 1000, which is
	 * 60 s old, so it returns false. Every call shifts the history, whether or not it reboots.
	 */
	public static boolean shouldRebootInBackground() {
		boolean reboot = true;
		long now = System.currentTimeMillis();
		long lastOne = MeriConfig.getInstance().getLastRebootTime();
		long lastTwo = MeriConfig.getInstance().getLastScanTime();

		// If the clock reads earlier than lastTwo, or lastTwo is 0, nothing is suppressed.
		if (lastTwo > 0 && (now > lastTwo) && (now - lastTwo < 100 * 1000/*100s*/)) {
			reboot = false;
		}

		String log = "back crash (no fore) - reboot ? " + reboot + ", this:" + now
				+ ", last one:" + lastOne + ", last two:" + lastTwo;
		// Scan time takes the previous reboot time and reboot time takes now, so the pair holds
		// the two latest crashes.
		MeriConfig.getInstance().setLastScanTime(lastOne);
		MeriConfig.getInstance().setLastRebootTime(now);

		return reboot;
	}
	
	/**
	 * Applies the same three-crashes-in-100-seconds rule to the update and clean time fields, and
	 * also records this crash.
	 */
	public static boolean shouldAskReboot() {
		boolean showReboot = true;

		long now = System.currentTimeMillis();
		long lastOne = MeriConfig.getInstance().getLastUpdateTime();
		long lastTwo = MeriConfig.getInstance().getLastCleanTime();

		if (lastTwo > 0 && (now > lastTwo) && (now - lastTwo < 100 * 1000/*100s*/)) {
			showReboot = false;
		}

		String log = "crash - ask reboot ? " + showReboot + ", this:" + now
				+ ", last one:" + lastOne + ", last two:" + lastTwo;

		MeriConfig.getInstance().setLastCleanTime(lastOne);
		MeriConfig.getInstance().setLastUpdateTime(now);
		
		return showReboot;
	}
}
