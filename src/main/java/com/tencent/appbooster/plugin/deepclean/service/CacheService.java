/*
 * Keeps one RubbishScanResult and a separate list of leftovers, all guarded by the instance lock.
 * publish swaps in copies of a whole scan, and each save or set method replaces one list with a
 * copy. The getters return the stored lists themselves, so an edit to a returned list changes what
 * later getters see until the next publish or save.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import com.tencent.appbooster.plugin.deepclean.model.APKModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.RubbishScanResult;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the lists of the latest storage scan for the clean pages. Every getter returns a list,
 * empty before any scan.
 */
public class CacheService {
	private static CacheService instance;
	private RubbishScanResult result = new RubbishScanResult();
	private ArrayList<SoftwareCacheModel> uninstallRubbish = new ArrayList<SoftwareCacheModel>();

	public static synchronized CacheService getInstance() {
		if (instance == null) {
			instance = new CacheService();
		}
		return instance;
	}

	private CacheService() {
		// Filling every list with an empty one at construction is what keeps the getters from ever
		// returning null.
		publish(null, null);
	}

	/** Replaces all lists by those of a scan; null gives empty lists. */
	public synchronized void publish(RubbishScanResult scan, List<SoftwareCacheModel> uninstall) {
		// Builds a fresh result instead of changing the old one, so lists already handed out keep
		// their contents.
		result = new RubbishScanResult();
		result.systemRubbishTypes = copy(scan == null ? null : scan.systemRubbishTypes);
		result.softwareCaches = copy(scan == null ? null : scan.softwareCaches);
		result.hiddenSoftwareCaches = copy(scan == null ? null : scan.hiddenSoftwareCaches);
		result.apkModels = copy(scan == null ? null : scan.apkModels);
		uninstallRubbish = copy(uninstall);
	}

	private static <T> ArrayList<T> copy(List<T> list) {
		// A shallow copy: the list is new, but its model objects are shared with the caller's
		// list.
		return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
	}

	public synchronized List<SystemRubbishTypeModel> getSystemRubbishTypes() {
		return result.systemRubbishTypes;
	}

	public synchronized void saveSystemRubbishTypes(ArrayList<SystemRubbishTypeModel> types) {
		// Passing null stores an empty list, as copy does for every save method.
		result.systemRubbishTypes = copy(types);
	}

	public synchronized List<SoftwareCacheModel> getSoftwareCaches() {
		return result.softwareCaches;
	}

	public synchronized void saveSoftwareCaches(ArrayList<SoftwareCacheModel> caches) {
		result.softwareCaches = copy(caches);
	}

	public synchronized List<SoftwareCacheModel> getUninstallRubbish() {
		return uninstallRubbish;
	}

	/**
	 * Delegates to getUninstallRubbish, which takes the lock.
	 */
	public List<SoftwareCacheModel> getUninstallCaches() {
		return getUninstallRubbish();
	}

	public synchronized void saveUninstallRubbish(ArrayList<SoftwareCacheModel> rubbish) {
		uninstallRubbish = copy(rubbish);
	}

	public synchronized List<APKModel> getApkModels() {
		return result.apkModels;
	}

	public synchronized void setApkModels(ArrayList<APKModel> apkModels) {
		result.apkModels = copy(apkModels);
	}
}
