/*
 * Plain record of one file suffix a clean task covers.
 */
package app.assistant;

/** A file kind of a clean task, by suffix. */
public class CleanFile {
	public String suffix;
}
