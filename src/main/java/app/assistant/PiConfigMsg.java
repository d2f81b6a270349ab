/*
 * One configured plugin entry of the descriptor, holding just its id.
 */
package app.assistant;

/**
 * A plugin entry of the descriptor asset: configured plugin.
 */
public class PiConfigMsg {
    public int id;
}
