/*
 * Reads tasks from ActivityManager and turns them into package-name lists without duplicates,
 * keeping the order the system reports. Running tasks use each task's top activity. Recent tasks
 * use the base intent's component and skip packages PackageManager no longer knows. The iterator
 * merges both, with running packages first.
 */
package app.assistant;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TaskMonitorImpl implements TaskMonitor {

    /**
     * Upper bound on the tasks requested from each ActivityManager query.
     */
    private static final int MAX_TASKS = 255;

    private final ActivityManager activityManager;
    private final PackageManager packageManager;

    TaskMonitorImpl(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();
    }

    @Override
    public List<String> getRunningPackages() {
        ArrayList<String> packages = new ArrayList<String>();
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(MAX_TASKS);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                addPackage(packages, task.topActivity);
            }
        }
        return packages;
    }

    @Override
    public List<String> getRecentPackages() {
        ArrayList<String> packages = new ArrayList<String>();
        // RECENT_IGNORE_UNAVAILABLE asks the system to leave out tasks that can no longer be
        // started.
        List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(MAX_TASKS,
                ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (tasks != null) {
            for (ActivityManager.RecentTaskInfo task : tasks) {
                ComponentName component = task.baseIntent.getComponent();
                // A null component or an uninstalled package is skipped. The install check costs
                // one PackageManager query per task.
                if (component != null && isInstalled(component.getPackageName())) {
                    addPackage(packages, component);
                }
            }
        }
        return packages;
    }

    @Override
    public Iterator<String> getPackageIterator() {
        // Example: running [a, b] and recent [b, c] give a, b, c. The list comes new from
        // getRunningPackages, so adding to it touches no shared state.
        List<String> packages = getRunningPackages();
        for (String pkg : getRecentPackages()) {
            if (!packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        return packages.iterator();
    }

    private static void addPackage(List<String> packages, ComponentName component) {
        // The contains check keeps only the first occurrence, so a package with several tasks
        // appears once, at its highest position.
        if (component != null && !packages.contains(component.getPackageName())) {
            packages.add(component.getPackageName());
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            // Flag 0 asks for no extra data; only whether the lookup throws matters.
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
