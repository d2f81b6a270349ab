/*
 * Contract for package size figures, cache clearing, memory figures and ending background
 * processes. Implementations here are ProcessCleanerImpl, which does the work, and
 * ProcessCleanerGuard, which forwards to it only while ProcessManager is enabled. Memory figures
 * are in kilobytes.
 */
package app.assistant;

import android.content.pm.PackageStats;

import java.util.List;

/**
 * Per-package storage figures, cache clearing and the device's memory figures (in KB), and the
 * cleaning of apps' background processes: the cached ones, which the system keeps only to start
 * them again faster.
 */
public interface PackageStatsService {

    /**
     * The two values getState may return.
     */
    int STATE_NORMAL = 0;
    int STATE_LOW_MEMORY = 1;

    /**
     * Size figures of one package; the implementations here return null when the figures cannot be
     * had.
     */
    PackageStats getPackageStats(String packageName);

    /**
     * True only when the system reports the caches dropped in time.
     */
    boolean clearAllCache();

    long getAvailableMemory();

    long getTotalMemory();

    /** STATE_LOW_MEMORY while the system is low on memory, else STATE_NORMAL. */
    int getState();

    /** Ends the background processes of the installed packages, this app's own excepted; true if any. */
    boolean cleanPackages(List<String> packageNames);

    /**
     * False for this app's own package or a package that is not installed.
     */
    boolean cleanPackage(String packageName);

    /** Packages of the apps, system ones left out, whose processes are all cached. */
    List<String> getCache();

    /** Packages of all apps whose processes are all cached. */
    List<String> getAllCache();
}
