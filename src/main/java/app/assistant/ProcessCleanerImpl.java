/*
 * Implements the stats and cleaning contract with PackageManager and ActivityManager. The size and
 * cache calls are asynchronous, so each passes an observer, waits on a one-count latch for up to
 * ten seconds and returns what the callback stored; a timeout or interrupt gives null or false.
 * Memory figures come from one fresh MemoryInfo per call, converted to kilobytes. Cleaning ends
 * the background processes of installed packages, skipping this app. Cached-package lists come
 * from the running processes, keeping packages that have no process above the cached importance
 * and, on request, only user apps.
 */
package app.assistant;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * PackageStatsService over PackageManager and ActivityManager. getPackageStats and clearAllCache
 * answer through observers; they wait for them (up to 10 s), so they must not run on the main
 * thread.
 */
final class ProcessCleanerImpl implements PackageStatsService {

    private final Context mContext;

    ProcessCleanerImpl(Context context) {
        mContext = context;
    }

    @Override
    public PackageStats getPackageStats(String packageName) {
        // A one-slot array lets the callback hand its result out of the anonymous class.
        final PackageStats[] result = new PackageStats[1];
        final CountDownLatch done = new CountDownLatch(1);
        mContext.getPackageManager().getPackageSizeInfo(packageName, new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                // A failed query stores null instead of partial stats.
                result[0] = succeeded ? stats : null;
                done.countDown();
            }
        });
        // On timeout the slot is still null, so the caller gets null just as for a failure.
        await(done);
        return result[0];
    }

    @Override
    public boolean clearAllCache() {
        final boolean[] result = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Asking for all storage makes the system drop every app's cache.
        mContext.getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {
                result[0] = succeeded;
                done.countDown();
            }
        });
        // False on timeout or interrupt, even if the callback later reports success.
        return await(done) && result[0];
    }

    @Override
    public long getAvailableMemory() {
        // Bytes to kilobytes: 2,097,152,000 bytes become 2,048,000 KB.
        return memoryInfo().availMem / 1024;
    }

    @Override
    public long getTotalMemory() {
        return memoryInfo().totalMem / 1024;
    }

    @Override
    public int getState() {
        return memoryInfo().lowMemory ? STATE_LOW_MEMORY : STATE_NORMAL;
    }

    @Override
    public boolean cleanPackages(List<String> packageNames) {
        boolean cleaned = false;
        if (packageNames != null) {
            for (String packageName : packageNames) {
                // |= does not short-circuit, so every package is tried and the result is true if
                // any one was.
                cleaned |= cleanPackage(packageName);
            }
        }
        return cleaned;
    }

    @Override
    public boolean cleanPackage(String packageName) {
        // This app itself and packages that are not installed are refused before any kill.
        if (packageName == null || packageName.equals(mContext.getPackageName())
                || applicationInfo(packageName) == null) {
            return false;
        }
        activityManager().killBackgroundProcesses(packageName);
        // True means the kill was requested, not that any process ended.
        return true;
    }

    @Override
    public List<String> getCache() {
        return cachedPackages(false);
    }

    @Override
    public List<String> getAllCache() {
        return cachedPackages(true);
    }

    /**
     * A package with any process above the cached importance is in use and left out.
     */
    private List<String> cachedPackages(boolean withSystem) {
        ArrayList<String> cached = new ArrayList<String>();
        HashSet<String> inUse = new HashSet<String>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager().getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process without a package list adds nothing.
                for (String pkg : process.pkgList != null ? process.pkgList : new String[0]) {
                    // Lower importance numbers are more important, so anything below
                    // IMPORTANCE_CACHED counts as in use.
                    if (process.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
                        inUse.add(pkg);
                    } else if (!cached.contains(pkg) && (withSystem || isUserApp(pkg))) {
                        cached.add(pkg);
                    }
                }
            }
        }
        // A package with a cached process and a foreground process is in both sets and is removed
        // here, so only fully cached packages remain.
        cached.removeAll(inUse);
        return cached;
    }

    private boolean isUserApp(String packageName) {
        ApplicationInfo info = applicationInfo(packageName);
        // An unknown package counts as not a user app, so it is left out when system apps are
        // excluded.
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    private ApplicationInfo applicationInfo(String packageName) {
        try {
            return mContext.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private ActivityManager activityManager() {
        return (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager().getMemoryInfo(info);
        return info;
    }

    private static boolean await(CountDownLatch latch) {
        try {
            // Waits at most ten seconds; false means the callback did not arrive in time.
            return latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt gives up the wait and returns false; the thread's interrupt flag stays
            // cleared.
            return false;
        }
    }
}
