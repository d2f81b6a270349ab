package app.assistant;

/**
 * Running-state monitor slot of ProcessManagerImpl; nothing fills it.
 */
final class RunningStateMonitorImpl {
}
