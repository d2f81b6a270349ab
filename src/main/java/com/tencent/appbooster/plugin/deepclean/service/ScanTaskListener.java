/*
 * Extends SS.ScanListener with callbacks keyed by taskId: sizes found, a cancel, and bytes
 * released with a percent.
 */
package com.tencent.appbooster.plugin.deepclean.service;

/**
 * Progress and results of a BaseScanTask.
 */
public interface ScanTaskListener extends SS.ScanListener {
	void onScanned(int taskId, long foundSize, long cleanableSize, int slot, long slotSize);

	void onScanCancelled(int taskId);

	void onCleaned(int taskId, long releasedSize, int percent);
}
