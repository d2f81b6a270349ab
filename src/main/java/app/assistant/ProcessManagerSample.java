/*
 * Gets ProcessManager from ServiceLocator and calls its listing, default restart, cleaner and
 * monitor methods with empty or null arguments, discarding the results.
 */
package app.assistant;

import android.content.pm.PackageManager;

import com.tencent.tmsecure.common.ServiceLocator;

public final class ProcessManagerSample {
    public void runDemo() {
        ProcessManager manager = ServiceLocator.getService(ProcessManager.class);
        { // getRunningProcesses sample
            manager.getRunningProcesses(false);
        }
        { // restartPackage sample
            String pkg = new String();
            try {
                // NameNotFoundException is a checked exception here, so the call must be wrapped
                // in a try block.
                manager.restartPackageDefault(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        { // getCleaner sample
            // When the manager is disabled this is a ProcessCleanerGuard wrapping the real
            // cleaner, and the calls below go to that guard.
            PackageStatsService cleaner = manager.getCleaner();
            cleaner.getState();
            cleaner.cleanPackages(null);
            cleaner.cleanPackage(null);
            cleaner.getCache();
            cleaner.getAllCache();
        }
        { // getMonitor sample
            // When the manager is disabled, this is a TaskMonitorGuard wrapping the real monitor.
            TaskMonitor monitor = manager.getMonitor();
            monitor.getRunningPackages();
            monitor.getRecentPackages();
            monitor.getPackageIterator();
        }
    }
}
