/*
 * Ties a storage directory to the packages that own it, an app label and its file rules.
 */
package app.assistant;

import java.util.List;

/**
 * A directory on storage that belongs to the listed packages, with the rules for its files.
 */
public class CacheRootPath {
	/** Absolute path, lowercased. */
	public String rootPath;
	public List<String> pkgNames;
	public List<CacheFileRule> fileRules;
	private String appLabel;

	public CacheRootPath(String rootPath, List<String> pkgNames, String appLabel, List<CacheFileRule> fileRules) {
		// Lowercased once here so it compares with lowercased file paths; a null path throws.
		this.rootPath = rootPath.toLowerCase();
		this.pkgNames = pkgNames;
		this.appLabel = appLabel;
		this.fileRules = fileRules;
	}

	public String getAppLabel() {
		return appLabel;
	}
}
