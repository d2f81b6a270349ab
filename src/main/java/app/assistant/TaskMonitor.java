package app.assistant;

/**
 * Task state monitor handed out by ProcessManager.getMonitor(); the app itself watches tasks with
 * TaskWatcher.
 */
public interface TaskMonitor {
}
