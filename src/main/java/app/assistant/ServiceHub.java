/*
 * Declares request-status lookup, command execution and getters for settings, network, scheduler,
 * logger and storage.
 */
package app.assistant;

public interface ServiceHub {
    int getStatus(RequestDescriptor descriptor);

    Settings getSettings();

    Network getNetwork();

    Scheduler getScheduler();

    Logger getLogger();

    Storage getStorage();

    Object execute(Command command, String args, Object request);
}
