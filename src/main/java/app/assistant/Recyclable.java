/*
 * A single-method contract: callers invoke recycle when they are finished with the object.
 */
package app.assistant;

/**
 * An object that goes back to its pool when done with.
 */
public interface Recyclable {
	void recycle();
}
