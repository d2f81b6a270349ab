/*
 * Bundles the outcome of one rubbish scan: visible and hidden software caches, APKs found, and
 * system rubbish grouped by type.
 */
package com.tencent.appbooster.plugin.deepclean.model.rubbish;

import com.tencent.appbooster.plugin.deepclean.model.APKModel;

import java.util.List;

public class RubbishScanResult {
	public List<SoftwareCacheModel> softwareCaches;
	public List<SoftwareCacheModel> hiddenSoftwareCaches;
	public List<APKModel> apkModels;
	public List<SystemRubbishTypeModel> systemRubbishTypes;
}
