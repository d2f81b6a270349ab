/*
 * Text goes through FileOpener.open with "text/plain"; audio, video and image use FileOpener's
 * wildcard types.
 */
package app.assistant;

/** The "open as" choices of FileOpenDialog; FileOpener does the work. */
public class FileOpenHelper {
	public static void openAsText(String path) { FileOpener.open(path, "text/plain"); }
	public static void openAsAudio(String path) { FileOpener.openAudio(path); }
	public static void openAsVideo(String path) { FileOpener.openVideo(path); }
	public static void openAsImage(String path) { FileOpener.openImage(path); }
}
