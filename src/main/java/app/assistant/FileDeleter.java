/*
 * Recursive delete and size helpers for java.io.File trees.
 */
package app.assistant;

import java.io.File;

public class FileDeleter {

	/** Deletes a file, or a directory with everything below it. True when nothing is left. */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Children go first because File.delete fails on a non-empty directory; their own results
		// are ignored, but any leftover makes the final delete return false.
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** Bytes of a file, or of everything below a directory. */
	public static long sizeOf(File file) {
		// listFiles is null for a plain file, which ends the recursion with that file's length.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}
}
