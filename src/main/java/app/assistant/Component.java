/*
 * Contract for parts built once per class, each with an onCreate method.
 */
package app.assistant;

/**
 * A part ComponentFactory creates once per class, through its no-arg constructor.
 */
public interface Component {
    void onCreate();
}
