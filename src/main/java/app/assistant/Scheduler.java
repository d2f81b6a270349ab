package app.assistant;

/** A part of the cloud client no caller asks for. */
public interface Scheduler {
}
