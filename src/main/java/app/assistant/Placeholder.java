/*
 * Holds one method that does nothing, and keeps no state.
 */
package app.assistant;

public final class Placeholder {
    public void doNothing() { }
}
