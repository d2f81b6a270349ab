package app.assistant;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * PackageStatsService over PackageManager and ActivityManager. The package calls answer through
 * observers; these methods wait for them (up to 10 s), so they must not run on the main thread.
 */
final class ProcessCleanerImpl implements PackageStatsService {

    private final Context mContext;

    ProcessCleanerImpl(Context context) {
        mContext = context;
    }

    @Override
    public PackageStats getPackageStats(String packageName) {
        final PackageStats[] result = new PackageStats[1];
        final CountDownLatch done = new CountDownLatch(1);
        mContext.getPackageManager().getPackageSizeInfo(packageName, new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                result[0] = succeeded ? stats : null;
                done.countDown();
            }
        });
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
        return await(done) && result[0];
    }

    @Override
    public long getAvailableMemory() {
        return memoryInfo().availMem / 1024;
    }

    @Override
    public long getTotalMemory() {
        return memoryInfo().totalMem / 1024;
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    private static boolean await(CountDownLatch latch) {
        try {
            return latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }
}
