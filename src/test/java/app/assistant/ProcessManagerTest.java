/*
 * Checks ProcessManager's cleaner and task monitor against a faked device. The device has three
 * installed apps, one flagged as system, their processes with set importances, low memory, one
 * running task and three recent tasks. The manager is fetched from ServiceLocator only after every
 * fake is in place. The cleaner and monitor are then read from it in the order the assertions
 * follow.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ProcessManager's cleaner and task monitor, called as ProcessManagerSample calls them. */
@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a process entry whose only package is its process name, with the given importance.
     */
    private static RunningAppProcessInfo process(String pkg, int pid, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        info.importance = importance;
        return info;
    }

    private static ActivityManager.RunningTaskInfo task(String pkg) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.topActivity = new ComponentName(pkg, pkg + ".Main");
        return info;
    }

    private static ActivityManager.RecentTaskInfo recent(String pkg) {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
        return info;
    }

    @Test
    public void cleanerAndMonitorWorkOnTheDevicesAppsAndTasks() {
        PageRowsTest.install("com.example.game", "Game");
        PageRowsTest.install("com.example.notes", "Notes");
        PageRowsTest.install("com.android.phone", "Phone");
        // PageRowsTest.install sets no flags, so the system flag is added to the stored package
        // info to make the phone app a system app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.android.phone").applicationInfo.flags |=
                ApplicationInfo.FLAG_SYSTEM;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Game and phone are cached while notes is foreground, so only the cached two can be
        // cleaning candidates.
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.game", 90001, RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.notes", 90002, RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("com.android.phone", 90003, RunningAppProcessInfo.IMPORTANCE_CACHED)));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // lowMemory set to true is what the STATE_LOW_MEMORY assert below relies on.
        memory.lowMemory = true;
        shadowOf(am).setMemoryInfo(memory);
        // Notes holds the only running task, matching its foreground process.
        shadowOf(am).setTasks(Collections.singletonList(task("com.example.notes")));
        // com.example.gone is never installed, so its recent task is expected to be dropped.
        shadowOf(am).setRecentTasks(Arrays.asList(recent("com.example.game"), recent("com.example.gone"),
                recent("com.example.notes")));
        ProcessManager manager = ServiceLocator.getService(ProcessManager.class);

        PackageStatsService cleaner = manager.getCleaner();
        assertEquals(PackageStatsService.STATE_LOW_MEMORY, cleaner.getState());
        // the app in front is in use; the system app is cached too, but only the full list has it
        assertEquals(Arrays.asList("com.example.game"), cleaner.getCache());
        assertEquals(Arrays.asList("com.example.game", "com.android.phone"), cleaner.getAllCache());
        // Cleaning the filtered cache kills only the game, which the shadow then holds as the last
        // background package killed.
        assertTrue(cleaner.cleanPackages(cleaner.getCache()));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // Cleaning this app's own package and cleaning a package that is not installed both return
        // false.
        assertFalse(cleaner.cleanPackage(app.getPackageName()));
        assertFalse(cleaner.cleanPackage("com.example.gone"));

        TaskMonitor monitor = manager.getMonitor();
        assertEquals(Arrays.asList("com.example.notes"), monitor.getRunningPackages());
        // an uninstalled app's recent task is left out
        assertEquals(Arrays.asList("com.example.game", "com.example.notes"), monitor.getRecentPackages());
        List<String> walked = new ArrayList<>();
        monitor.getPackageIterator().forEachRemaining(walked::add);
        // Running packages come before recent ones, and notes, which is in both lists, appears
        // only once.
        assertEquals(Arrays.asList("com.example.notes", "com.example.game"), walked);
    }
}
