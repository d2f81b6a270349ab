/*
 * Runs a storage scan through SS, wired to ScanRuleManager and a fresh SdcardRubbishManager, and
 * keeps that manager. processRubbish publishes the manager's lists to CacheService. After
 * releaseRubbish, the total is 0 and processRubbish does nothing until the next scan.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import app.assistant.WhitelistManager;

/**
 * Runs a storage scan for the manual clean pages and hands its lists to CacheService.
 */
public class RubbishService {
	private SdcardRubbishManager rubbishManager;

	/**
	 * Scans storage on the calling thread. init loads the installed packages; rescan drops the
	 * lists the pages hold until this scan is processed.
	 */
	public void startScan(boolean init, boolean rescan) {
		if (rescan) {
			// Publishing nulls empties every CacheService list before the scan begins.
			CacheService.getInstance().publish(null, null);
		}
		// Without a dao, ScanRuleManager records nothing for review, so every matched file ends up
		// in the cache lists.
		rubbishManager = scan(null, null);
		if (init) {
			processRubbish();
		}
	}

	static SdcardRubbishManager scan(SS scanner, com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao dao) {
		WhitelistManager installed = new WhitelistManager();
		// Loads the installed packages that ScanRuleManager checks against to tell leftovers from
		// installed apps.
		installed.init();
		SdcardRubbishManager manager = new SdcardRubbishManager();
		// A supplied scanner is reused but rewired with new tools, so no state from an earlier
		// scan's tools carries over.
		SS ss = scanner != null ? scanner : new SS();
		ss.setInstalledAppTool(installed);
		ss.setScanRuleManager(new ScanRuleManager(installed, dao));
		ss.setSdcardRubbishManager(manager);
		ss.doScan();
		return manager;
	}

	/** Hands the lists of the latest scan to the pages. */
	public void processRubbish() {
		if (rubbishManager != null) {
			CacheService.getInstance().publish(rubbishManager.result, rubbishManager.uninstallRubbish);
		}
	}

	public void releaseRubbish() {
		rubbishManager = null;
	}

	public long getTotalRubbishSize() {
		return rubbishManager == null ? 0 : rubbishManager.getTotalSize();
	}
}
