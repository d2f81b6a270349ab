/*
 * Wraps a PackageStatsService and forwards each call only while ProcessManager is enabled. The
 * check runs on every call, so enabling or disabling takes effect at once without a new wrapper.
 * While disabled, the fallbacks are null stats, false, zero memory, STATE_NORMAL and fresh empty
 * lists. Because of the short-circuit, the wrapped cleaner is not touched at all while disabled.
 */
package app.assistant;

import android.content.pm.PackageStats;

import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * The cleaner handed out while ProcessManager is disabled: it answers empty or false until the
 * manager works.
 */
final class ProcessCleanerGuard implements PackageStatsService {

    /**
     * The working service every call forwards to.
     */
    private final PackageStatsService cleaner;

    ProcessCleanerGuard(PackageStatsService cleaner) {
        this.cleaner = cleaner;
    }

    private static boolean disabled() {
        // Looks ProcessManager up on every call and does not cache the answer.
        return ServiceLocator.getService(ProcessManager.class).isDisabled();
    }

    @Override
    public PackageStats getPackageStats(String packageName) {
        return disabled() ? null : cleaner.getPackageStats(packageName);
    }

    @Override
    public boolean clearAllCache() {
        return !disabled() && cleaner.clearAllCache();
    }

    @Override
    public long getAvailableMemory() {
        return disabled() ? 0 : cleaner.getAvailableMemory();
    }

    @Override
    public long getTotalMemory() {
        return disabled() ? 0 : cleaner.getTotalMemory();
    }

    @Override
    public int getState() {
        // While disabled, memory is reported as normal rather than low.
        return disabled() ? STATE_NORMAL : cleaner.getState();
    }

    @Override
    public boolean cleanPackages(List<String> packageNames) {
        return !disabled() && cleaner.cleanPackages(packageNames);
    }

    @Override
    public boolean cleanPackage(String packageName) {
        return !disabled() && cleaner.cleanPackage(packageName);
    }

    @Override
    public List<String> getCache() {
        // A new list each time, so callers may change it without sharing state.
        return disabled() ? new ArrayList<String>() : cleaner.getCache();
    }

    @Override
    public List<String> getAllCache() {
        return disabled() ? new ArrayList<String>() : cleaner.getAllCache();
    }
}
