package app.assistant;

import android.content.pm.PackageStats;

/**
 * Per-package storage figures, cache clearing and the device's memory figures (in KB).
 */
public interface PackageStatsService {

    PackageStats getPackageStats(String packageName);

    boolean clearAllCache();

    long getAvailableMemory();

    long getTotalMemory();
}
