/*
 * One built-in skeleton entry of the descriptor, holding just its id.
 */
package app.assistant;

/**
 * A plugin entry of the descriptor asset: built-in skeleton.
 */
public class PiSkeletonMsg {
    public int id;
}
