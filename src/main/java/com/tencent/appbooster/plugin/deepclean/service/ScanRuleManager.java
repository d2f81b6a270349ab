/*
 * Answers the questions an SS storage walk asks: which roots to scan, which folders belong to
 * which app and under which file rules, whether a file outside those folders is junk, and what an
 * APK is. Storage roots are lowercased once in the constructor, and every path is lowercased
 * before it is compared. The model factories name each model after its app and cache installed
 * labels, and when a CleanRecordDao is given, some files go to it instead of into models. Because
 * of seenApks, parseApk results depend on call order within one instance.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import android.text.TextUtils;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao;
import com.tencent.appbooster.plugin.deepclean.model.APKModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.RubbishEntry;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.tmsecure.common.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.assistant.AppInfoHelper;
import app.assistant.AppManager;
import app.assistant.AppResourceUtil;
import app.assistant.CacheFileRule;
import app.assistant.CacheRootPath;
import app.assistant.PathUtil;
import app.assistant.StorageUtil;
import app.assistant.WhitelistManager;

/**
 * The scan rules: which folders belong to which app, which files are cache or junk, and what an
 * APK on storage is worth keeping. Paths are compared lowercased.
 */
public class ScanRuleManager {
	/**
	 * These are the junk kinds stored in RubbishEntry.type.
	 */
	public static final int RUBBISH_EMPTY_DIR = 3;
	public static final int RUBBISH_BROKEN_APK = 4;
	public static final int RUBBISH_LOG = 5;
	public static final int RUBBISH_TEMP = 6;
	public static final int RUBBISH_CAMERA_CACHE = 7;
	public static final int RUBBISH_TEMP_PICTURE = 8;
	public static final int RUBBISH_UNUSABLE = 9;

	/** Folders named after the app that owns them. */
	public static String[] uninstallFilters = { "android/data" };
	/**
	 * Lowercase with a trailing slash, so a prefix test on a lowercased relative path finds
	 * android/data/<pkg>.
	 */
	private static final String APP_DATA = "android/data/";
	/** Folders of known apps: relative root, package, label. */
	private static final String[][] KNOWN_ROOTS = { { "tencent/MicroMsg", "com.tencent.mm", "WeChat" } };

	private final WhitelistManager installed;
	private final CleanRecordDao recordDao;
	private final List<String> storageRoots = new ArrayList<String>();
	/**
	 * Holds package:versionCode keys of APKs already parsed. The first APK of a pair keeps its
	 * status, and later ones get 12.
	 */
	private final Set<String> seenApks = new HashSet<String>();
	/**
	 * Caches labels per package, so AppManager is asked at most once per package by this instance.
	 */
	private final Map<String, String> labels = new HashMap<String, String>();

	/**
	 * With a record dao, files of categories the user reviews (pictures, folders) of installed
	 * apps go to the dao instead of the cache lists.
	 */
	public ScanRuleManager(WhitelistManager installed, CleanRecordDao recordDao) {
		this.installed = installed;
		this.recordDao = recordDao;
		for (String root : StorageUtil.getRootPaths()) {
			// Stored absolute and lowercased so that prefix tests against lowercased file paths
			// line up.
			storageRoots.add(new File(root).getAbsolutePath().toLowerCase());
		}
	}

	public String[] getRootPaths() {
		List<String> paths = new ArrayList<String>();
		for (String root : storageRoots) {
			for (String[] known : KNOWN_ROOTS) {
				// Joins each root with each known folder; for example, /sdcard with
				// tencent/MicroMsg gives /sdcard/tencent/micromsg.
				paths.add(root + "/" + known[0].toLowerCase());
			}
		}
		return paths.toArray(new String[0]);
	}

	public String[] getWhitePaths() {
		List<String> paths = new ArrayList<String>();
		for (String root : storageRoots) {
			paths.add(root + "/dcim/camera");
		}
		return paths.toArray(new String[0]);
	}

	public String[] getSelectPaths() {
		// Fragments that isSelected looks for anywhere in a lowercased path. The slashes on both
		// sides stop a plain file named lost.dir from matching.
		return new String[] { "/.thumbnails/", "/lost.dir/" };
	}

	public String[] getSelectSuffixes() {
		return new String[] { ".apk", ".log", ".tmp", ".temp" };
	}

	/** The rule root that contains absPath, or null. */
	public CacheRootPath getCacheRootPath(String absPath) {
		String path = absPath.toLowerCase();
		for (String root : storageRoots) {
			// The added slash stops a root /mnt/sd from claiming /mnt/sd2/x.
			if (!path.startsWith(root + "/")) {
				continue;
			}
			String rel = path.substring(root.length() + 1);
			for (String[] known : KNOWN_ROOTS) {
				String knownRoot = known[0].toLowerCase();
				// Known roots are checked before android/data, so a path under tencent/MicroMsg
				// gets these three rules.
				if (rel.equals(knownRoot) || rel.startsWith(knownRoot + "/")) {
					List<CacheFileRule> rules = new ArrayList<CacheFileRule>();
					rules.add(new CacheFileRule("*.jpg", getString(R.string.deepclean_type_pictures), 1, 1, 1));
					rules.add(new CacheFileRule("*/download/*", getString(R.string.deepclean_type_files), 0, 4, 0));
					rules.add(new CacheFileRule("*/cache/*", getString(R.string.deepclean_type_cache), 1, 2, 0));
					return new CacheRootPath(root + "/" + knownRoot, Arrays.asList(known[1]), known[2], rules);
				}
			}
			// At least one character must follow android/data/, so that folder itself never
			// becomes a rule root.
			if (rel.startsWith(APP_DATA) && rel.length() > APP_DATA.length()) {
				String pkg = rel.substring(APP_DATA.length()).split("/")[0];
				// the folder keeps the package name's case
				String realPkg = absPath.substring(root.length() + 1 + APP_DATA.length()).split("/")[0];
				List<CacheFileRule> rules = new ArrayList<CacheFileRule>();
				rules.add(new CacheFileRule("*/cache/*", getString(R.string.deepclean_type_cache), 1, 2, 0));
				return new CacheRootPath(root + "/" + APP_DATA + pkg, Arrays.asList(realPkg), realPkg, rules);
			}
		}
		return null;
	}

	/** The folders, relative to a storage root, of a package, and its label as the last item. */
	public static List<String> getAppDirs(String pkg) {
		List<String> dirs = new ArrayList<String>();
		// Written in mixed case, unlike the lowercased APP_DATA, because RubbishRuleService builds
		// real File paths from these.
		dirs.add("Android/data/" + pkg);
		String label = pkg;
		for (String[] known : KNOWN_ROOTS) {
			if (known[1].equals(pkg)) {
				dirs.add(known[0]);
				label = known[2];
			}
		}
		// For example, com.tencent.mm gives Android/data/com.tencent.mm, tencent/MicroMsg and
		// WeChat. Callers must remove this last item before treating the rest as folders.
		dirs.add(label);
		return dirs;
	}

	public String getDefaultPackageName(CacheRootPath root) {
		// The roots built here always carry exactly one package.
		return root.pkgNames.get(0);
	}

	/** True when the package of a rule root is not installed: all its files are leftovers. */
	public boolean isLeftover(CacheRootPath root) {
		// A null result from findFirstPackage means none of the root's packages is installed.
		return installed.findFirstPackage(root.pkgNames) == null;
	}

	/**
	 * A cache model of one file, named by the app and the rule, e.g. "WeChat Cache": the installed
	 * app's label, or the rule's name for an app that is not installed. Only the latter keep it in
	 * label (SdcardRubbishManager files them as leftovers).
	 */
	public SoftwareCacheModel createCacheModel(String appLabel, String pkg, String fileName, CacheFileRule rule,
			boolean notInstalled, long size) {
		File file = new File(fileName);
		// For installed apps, files whose rule has cleanType 1 or type1 0 go to the dao for review
		// and no model is returned, so callers must handle null.
		if (!notInstalled && recordDao != null && (rule.cleanType == 1 || rule.type1 == 0)) {
			recordDao.add(pkg, rule.type1, rule.type2, rule.cleanType, file);
			return null;
		}
		// A leftover falls back to the package when appLabel is null; an installed app gets a null
		// label and is named through installedLabel.
		SoftwareCacheModel model = newModel(pkg, notInstalled ? (appLabel != null ? appLabel : pkg) : null, rule.desc);
		model.dataPath = file.getParent();
		model.files.add(file);
		model.paths.add(file.getAbsolutePath());
		model.size = size;
		return model;
	}

	/** The model for the files of a root that no rule matched; hidden unless the app is gone. */
	public SoftwareCacheModel createOtherCacheModel(CacheRootPath root) {
		boolean leftover = isLeftover(root);
		SoftwareCacheModel model = newModel(getDefaultPackageName(root), leftover ? root.getAppLabel() : null,
				getString(R.string.deepclean_type_files));
		model.dataPath = root.rootPath;
		// Unmatched files are hidden for an installed app and shown for a leftover.
		model.hidden = !leftover;
		return model;
	}

	private SoftwareCacheModel newModel(String pkg, String label, String kind) {
		SoftwareCacheModel model = new SoftwareCacheModel();
		model.packageName = pkg;
		model.label = label;
		// For example, installed com.foo with label Foo and kind Cache gives "Foo Cache".
		model.mName = (label != null ? label : installedLabel(pkg)) + " " + kind;
		model.files = new ArrayList<File>();
		model.paths = new ArrayList<String>();
		return model;
	}

	/**
	 * A file of no app and no junk kind: the user's own, recorded under no package (pictures,
	 * videos, other files) for the "My files" review. Hidden files are left out.
	 */
	public void addOwnFile(File file) {
		// Nothing is recorded without a dao, and the leading-dot test skips files such as
		// .nomedia.
		if (recordDao == null || file.getName().startsWith(".")) {
			return;
		}
		String ext = AppResourceUtil.getExtension(file.getName());
		if (AppResourceUtil.isImage(ext)) {
			// Pictures get type2 1 with cleanType 1; videos get type2 3 and other files type2 4,
			// both with cleanType 0. All of them are added with type1 0.
			recordDao.add(null, 0, 1, 1, file);
		} else {
			recordDao.add(null, 0, AppResourceUtil.isVideo(ext) ? 3 : 4, 0, file);
		}
	}

	private String installedLabel(String pkg) {
		if (!labels.containsKey(pkg)) {
			String label = ServiceLocator.getService(AppManager.class).getAppLabel(pkg);
			// A null or empty label falls back to the package name, and that fallback is cached
			// too.
			labels.put(pkg, TextUtils.isEmpty(label) ? pkg : label);
		}
		return labels.get(pkg);
	}

	/** The junk kind of a file outside rule roots, or null when it is not junk. */
	public RubbishEntry matchRubbishFile(File file) {
		String path = file.getAbsolutePath().toLowerCase();
		int type;
		// Order matters: /dcim/.thumbnails/ is tested before the general /.thumbnails/, and the
		// .log, .tmp and .temp suffixes before lost.dir. A .log file inside lost.dir therefore
		// counts as a log.
		if (path.contains("/dcim/.thumbnails/")) {
			type = RUBBISH_CAMERA_CACHE;
		} else if (path.contains("/.thumbnails/")) {
			type = RUBBISH_TEMP_PICTURE;
		} else if (path.endsWith(".log")) {
			type = RUBBISH_LOG;
		} else if (path.endsWith(".tmp") || path.endsWith(".temp")) {
			type = RUBBISH_TEMP;
		} else if (path.contains("/lost.dir/")) {
			type = RUBBISH_UNUSABLE;
		} else {
			return null;
		}
		RubbishEntry entry = new RubbishEntry();
		entry.file = file;
		entry.type = type;
		entry.description = file.getName();
		// Every match is marked cleanable, and its description is just the file name.
		entry.cleanable = true;
		return entry;
	}

	/**
	 * An APK on storage with its install state from AppInfoHelper (6 unparsable, 2 installed, 9 old
	 * version, 1 not installed), or 12 when the same package and version was already found.
	 */
	public APKModel parseApk(File file) {
		APKModel model = new APKModel();
		// The field set here holds the APK's path, not its package.
		model.setPackageName(file.getAbsolutePath());
		model.setSize(file.length());
		com.tencent.appbooster.model.AppInfo app = AppInfoHelper.loadAppInfo(file.getAbsolutePath(), false);
		model.setErrorCode(app.getStatus());
		// Status 6 records no key. For any other status, add returns false on a repeat, so a
		// second copy of com.foo version 5 gets 12.
		if (app.getStatus() != 6 && !seenApks.add(app.getPackageName() + ":" + app.getVersionCode())) {
			model.setErrorCode(12);
		}
		return model;
	}

	/** True when the file is one the walk hands to the junk and APK checks. */
	public boolean isSelected(File file) {
		String path = file.getAbsolutePath().toLowerCase();
		for (String p : getSelectPaths()) {
			if (path.contains(p)) return true;
		}
		for (String s : getSelectSuffixes()) {
			if (path.endsWith(s)) return true;
		}
		return false;
	}

	/** True when the lowercased path matches one of the root's rules. */
	public boolean matchesRule(CacheRootPath root, String absPath) {
		for (CacheFileRule rule : root.fileRules) {
			// Patterns are matched against the lowercased path, so a pattern must be written in
			// lower case to match.
			if (PathUtil.matchesPattern(absPath.toLowerCase(), rule.pattern)) return true;
		}
		return false;
	}

	private static String getString(int id) {
		// Resolves through the application context, so strings follow that context's current
		// locale.
		return QQSecureApplication.getContext().getString(id);
	}
}
