package com.tencent.appbooster.plugin.deepclean.service;

import android.content.pm.PackageManager;

import com.tencent.appbooster.plugin.deepclean.model.CacheRule;
import com.tencent.appbooster.server.base.QQSecureApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.assistant.FileDeleter;
import app.assistant.StorageUtil;

/**
 * Finds the folders an app left on storage after it was removed.
 */
public class RubbishRuleService {

	/**
	 * The leftovers of a package that is not installed: pkgName is the package, description the
	 * app's label (the rule's name once the system forgot the app), dirs the existing folders and
	 * size their bytes. Null when installed or nothing is left.
	 */
	public CacheRule findRule(String pkg) {
		PackageManager pm = QQSecureApplication.getContext().getPackageManager();
		try {
			pm.getPackageInfo(pkg, 0);
			return null;
		} catch (PackageManager.NameNotFoundException e) {
			// removed: look for its folders
		}
		CacheRule rule = new CacheRule();
		rule.dirs = new ArrayList<String>();
		List<String> appDirs = ScanRuleManager.getAppDirs(pkg);
		String label = appDirs.remove(appDirs.size() - 1);
		try {
			// an app removed with its data kept is still known by its label
			label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			// gone for good: the rule's name
		}
		long size = 0;
		for (String root : StorageUtil.getRootPaths()) {
			for (String appDir : appDirs) {
				File dir = new File(root, appDir);
				if (dir.exists()) {
					rule.dirs.add(dir.getAbsolutePath());
					size += FileDeleter.sizeOf(dir);
				}
			}
		}
		if (rule.dirs.isEmpty()) {
			return null;
		}
		rule.setPkgName(pkg);
		rule.description = label;
		rule.setSize(size);
		return rule;
	}
}
