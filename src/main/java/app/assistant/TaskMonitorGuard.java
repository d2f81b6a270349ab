package app.assistant;

/**
 * The monitor handed out while ProcessManager is disabled.
 */
final class TaskMonitorGuard implements TaskMonitor {

    TaskMonitorGuard(TaskMonitor monitor) {
    }
}
