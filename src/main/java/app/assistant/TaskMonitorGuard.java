/*
 * Wrapper that checks ProcessManager through ServiceLocator on every call. It switches between
 * empty answers and the wrapped monitor as soon as the manager's disabled state changes.
 */
package app.assistant;

import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The monitor handed out while ProcessManager is disabled: it answers empty until the manager
 * works.
 */
final class TaskMonitorGuard implements TaskMonitor {

    private final TaskMonitor monitor;

    TaskMonitorGuard(TaskMonitor monitor) {
        this.monitor = monitor;
    }

    private static boolean disabled() {
        return ServiceLocator.getService(ProcessManager.class).isDisabled();
    }

    @Override
    public List<String> getRunningPackages() {
        // Returns a new empty list each time, so callers may modify what they get back.
        return disabled() ? new ArrayList<String>() : monitor.getRunningPackages();
    }

    @Override
    public List<String> getRecentPackages() {
        return disabled() ? new ArrayList<String>() : monitor.getRecentPackages();
    }

    @Override
    public Iterator<String> getPackageIterator() {
        return disabled() ? new ArrayList<String>().iterator() : monitor.getPackageIterator();
    }
}
