/*
 * Scan threads add findings here through methods synchronized on the instance. Cache models and
 * rubbish entries pass through merge tables, so each key has one model in the lists and later
 * finds fold into it. The constructor creates every list, so readers never meet null. clearCache
 * drops only the tables, and getTotalSize sums every list except the hidden caches.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.model.APKModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.RubbishEntry;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.RubbishScanResult;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;
import com.tencent.appbooster.server.base.QQSecureApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts what a storage scan finds into the lists of one RubbishScanResult plus the leftovers of
 * apps that are not installed. Cache models of one package and kind are merged.
 */
public class SdcardRubbishManager {
	public final RubbishScanResult result = new RubbishScanResult();
	public final List<SoftwareCacheModel> uninstallRubbish = new ArrayList<SoftwareCacheModel>();
	/**
	 * Keyed "hidden/package/name", for example "false/com.a/Cache"; a null package gives "null" in
	 * the key.
	 */
	private Map<String, SoftwareCacheModel> caches = new HashMap<String, SoftwareCacheModel>();
	/**
	 * One model per rubbish type, keyed by entry type.
	 */
	private Map<Integer, SystemRubbishTypeModel> rubbishTypes = new HashMap<Integer, SystemRubbishTypeModel>();

	public SdcardRubbishManager() {
		result.softwareCaches = new ArrayList<SoftwareCacheModel>();
		result.hiddenSoftwareCaches = new ArrayList<SoftwareCacheModel>();
		result.apkModels = new ArrayList<APKModel>();
		result.systemRubbishTypes = new ArrayList<SystemRubbishTypeModel>();
	}

	/** A model with a label comes from an app that is not installed (see ScanRuleManager). */
	public synchronized void addSoftwareCache(SoftwareCacheModel model) {
		// The hidden flag is in the key, so hidden and visible caches of one package and name stay
		// apart.
		String key = model.hidden + "/" + model.packageName + "/" + model.mName;
		SoftwareCacheModel merged = caches.get(key);
		if (merged != null) {
			// The first model keeps the totals; the later model itself, and its label, are
			// dropped.
			merged.files.addAll(model.files);
			merged.paths.addAll(model.paths);
			merged.size += model.size;
			return;
		}
		caches.put(key, model);
		// Hidden wins over label: a hidden model with a label goes to the hidden list, not the
		// leftovers.
		if (model.hidden) {
			result.hiddenSoftwareCaches.add(model);
		} else if (model.label != null) {
			uninstallRubbish.add(model);
		} else {
			result.softwareCaches.add(model);
		}
	}

	public synchronized void addRubbishEntry(RubbishEntry entry) {
		SystemRubbishTypeModel model = rubbishTypes.get(entry.type);
		if (model == null) {
			model = new SystemRubbishTypeModel();
			model.subType = entry.type;
			// The name is looked up once, when a type's first entry arrives.
			model.mName = QQSecureApplication.getContext().getString(labelOf(entry.type));
			model.files = new ArrayList<java.io.File>();
			model.paths = new ArrayList<String>();
			rubbishTypes.put(entry.type, model);
			result.systemRubbishTypes.add(model);
		}
		model.files.add(entry.file);
		model.paths.add(entry.file.getAbsolutePath());
		// a folder's length is its directory block, no bytes the user gets back
		model.size += entry.file.isDirectory() ? 0 : entry.file.length();
	}

	/**
	 * Any type not listed gets the unusable files label.
	 */
	private static int labelOf(int type) {
		switch (type) {
		case ScanRuleManager.RUBBISH_EMPTY_DIR: return R.string.scan_item_empty_folders;
		case ScanRuleManager.RUBBISH_BROKEN_APK: return R.string.broken_apk;
		case ScanRuleManager.RUBBISH_LOG: return R.string.scan_item_software_logs;
		case ScanRuleManager.RUBBISH_TEMP: return R.string.scan_item_temp_files;
		case ScanRuleManager.RUBBISH_CAMERA_CACHE: return R.string.scan_item_sys_camera_cache;
		case ScanRuleManager.RUBBISH_TEMP_PICTURE: return R.string.scan_item_temp_piture;
		default: return R.string.scan_item_unusable_files;
		}
	}

	public synchronized void addApk(APKModel model) {
		result.apkModels.add(model);
	}

	/** Drops the merge tables at the end of a scan; the lists stay. */
	public synchronized void clearCache() {
		// After this, a known key adds a second model to the lists instead of merging.
		caches = new HashMap<String, SoftwareCacheModel>();
		rubbishTypes = new HashMap<Integer, SystemRubbishTypeModel>();
	}

	/** Bytes of everything found. */
	public synchronized long getTotalSize() {
		// Hidden software caches are not counted.
		long size = 0;
		for (SystemRubbishTypeModel m : result.systemRubbishTypes) size += m.size;
		for (SoftwareCacheModel m : result.softwareCaches) size += m.size;
		for (SoftwareCacheModel m : uninstallRubbish) size += m.size;
		for (APKModel m : result.apkModels) size += m.getSize();
		return size;
	}
}
