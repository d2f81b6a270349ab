/*
 * Path helpers: exact membership of a file in a list of paths, and name matching with '*'
 * wildcards. Both return false when either argument is null.
 */
package app.assistant;

import java.io.File;
import java.util.List;

public class PathUtil {

	/** True when f is one of the given paths itself. */
	public static boolean containsPath(List<String> paths, File f) {
		if (paths == null || f == null) {
			return false;
		}
		// Absolute paths are not normalized, so "a/../b" and "b" do not match; relative entries
		// resolve against the working directory.
		String p = f.getAbsolutePath();
		for (String path : paths) {
			if (new File(path).getAbsolutePath().equals(p)) {
				return true;
			}
		}
		return false;
	}

	/** Matches a name against a pattern where '*' stands for any run of characters. */
	public static boolean matchesPattern(String name, String pattern) {
		if (name == null || pattern == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		// The -1 limit keeps empty edge parts: "*.log" splits to "" and ".log", giving a regex
		// that matches any name ending in ".log".
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				regex.append(".*");
			}
			// Quoting makes every other character literal, so a '.' or '?' in the pattern matches
			// only itself.
			regex.append(java.util.regex.Pattern.quote(parts[i]));
		}
		// matches needs the whole name to fit, so "a*" does not match "ba".
		return name.matches(regex.toString());
	}
}
