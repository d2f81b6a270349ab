package app.assistant;

import android.content.pm.PackageStats;

/**
 * The cleaner handed out while ProcessManager is disabled: a failing call gives an empty answer
 * instead of an exception.
 */
final class ProcessCleanerGuard implements PackageStatsService {

    private final PackageStatsService cleaner;

    ProcessCleanerGuard(PackageStatsService cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public PackageStats getPackageStats(String packageName) {
        try {
            return cleaner.getPackageStats(packageName);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean clearAllCache() {
        try {
            return cleaner.clearAllCache();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public long getAvailableMemory() {
        try {
            return cleaner.getAvailableMemory();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public long getTotalMemory() {
        try {
            return cleaner.getTotalMemory();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
