/*
 * Answers whether a package has an allow rule (ruleType 1) or a block rule (ruleType 0) in the app
 * rule list loaded from ConfigManager. The list is loaded on first use and cached until
 * UpdateManager reports an update for UPDATE_MODULE_ID. That update's listener clears the cache,
 * so the next query reloads the list. release unregisters the listener and drops the singleton, so
 * the next getInstance registers again.
 */
package com.tencent.appbooster.service;

import com.tencent.tmsecure.common.ServiceLocator;
import com.tencent.tmsecure.module.update.UpdateInfo;
import com.tencent.tmsecure.module.update.UpdateManager;

import app.assistant.AppInfo;
import app.assistant.AppManager;
import app.assistant.AppRule;
import app.assistant.AppRuleList;
import app.assistant.ConfigIds;
import app.assistant.ConfigManager;

/**
 * Desired functions: <br/>
 * 1. Cache the updateInfo; <br/>
 * 2. Check if target has proper entry
 */
public class UpdateBlockChecker {

	/**
	 * Module id under which the cache-clearing listener is added and later removed.
	 */
	private final static int UPDATE_MODULE_ID = 2097152;
	private AppRuleList cachedUpdateInfo;
	private ConfigManager updateService;
	private com.tencent.tmsecure.module.update.UpdateListener updateListener = new com.tencent.tmsecure.module.update.UpdateListener() {
		@Override
		public void onUpdated(UpdateInfo info) {
			synchronized (instance) {
				cachedUpdateInfo = null;
			}
		}
	};
	private static UpdateBlockChecker instance;
	private AppManager appInfoService;

	public static UpdateBlockChecker getInstance() {
		if (null == instance) {
			instance = new UpdateBlockChecker();
		}
		return instance;
	}

	private UpdateBlockChecker() {
		updateService = ServiceLocator.getService(ConfigManager.class);
		appInfoService = ServiceLocator.getService(AppManager.class);

		final UpdateManager um = ServiceLocator.getService(UpdateManager.class);
		um.addObserver(UPDATE_MODULE_ID, updateListener);
	}

	public static void release() {
		final UpdateManager um = ServiceLocator.getService(UpdateManager.class);
		um.removeObserver(UPDATE_MODULE_ID);
		instance = null;
	}

	/**
	 * To check if a app entry in update whitelist or not
	 *
	 * @param pkgName
	 * @return true
	 */
	public boolean hasWhitelistEntry(final String pkgName) {
		final AppRuleList updateInfo = getUpdateInfo();
		if (null != updateInfo && null != updateInfo.rules) {
			// A rule matches on exact package name and type. An empty or null certMd5 accepts any
			// signing certificate; otherwise the installed app's signature hash must equal it. The
			// first matching rule ends the search.
			for (AppRule list : updateInfo.rules) {
				if (list.packageName.equals(pkgName)
					&& list.ruleType == 1
					&& (null == list.certMd5 || list.certMd5.length() == 0 || matchesSignature(pkgName, list.certMd5))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * To check if a app entry in update blacklist or not
	 *
	 * @param pkgName
	 * @return true
	 */
	public boolean hasBlacklistEntry(final String pkgName) {
		final AppRuleList updateInfo = getUpdateInfo();
		if (null != updateInfo && null != updateInfo.rules) {
			// Same test as hasWhitelistEntry but for ruleType 0, so a package can have rules of
			// both kinds.
			for (AppRule list : updateInfo.rules) {
				if (list.packageName.equals(pkgName)
					&& list.ruleType == 0
					&& (null == list.certMd5 || list.certMd5.length() == 0 || matchesSignature(pkgName, list.certMd5))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean matchesSignature(final String pkgName, final String signature) {
		final AppInfo appInfo = appInfoService.getPackageInfo(pkgName, AppInfo.FLAG_SIGNATURE);
		// Returns false when the package info or its "signatureCermMD5" value is missing.
		return null != appInfo
			&& null != appInfo.get("signatureCermMD5")
			&& appInfo.get("signatureCermMD5").equals(signature);
	}

	private AppRuleList getUpdateInfo() {
		// A null result from loadConfig leaves the cache empty, so the load is tried again on the
		// next call.
		if (null == cachedUpdateInfo) {
			cachedUpdateInfo = updateService.loadConfig(ConfigIds.APP_RULE_LIST);
		}
		return cachedUpdateInfo;
	}

}
