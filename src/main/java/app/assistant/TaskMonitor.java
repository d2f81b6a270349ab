package app.assistant;

import java.util.Iterator;
import java.util.List;

/**
 * Task state monitor handed out by ProcessManager.getMonitor(); the app itself watches tasks with
 * TaskWatcher.
 */
public interface TaskMonitor {

    /** Packages of the running tasks, the top one first. */
    List<String> getRunningPackages();

    /** Packages of the recent tasks whose app is still installed, the latest first. */
    List<String> getRecentPackages();

    /** Walks the packages that have a task: the running ones, then the other recent ones. */
    Iterator<String> getPackageIterator();
}
