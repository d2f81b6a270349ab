/*
 * Defines the base for a scan task known by an integer id. Each public entry point wraps a
 * subclass hook between notify calls: startScan moves state to 1 and then 2, startDelete to 3 and
 * then 4, and startClean marks the task cancelled. The notify calls update the state and flags and
 * may forward events to the optional listener. reset() returns the task to state 0, clears the
 * cancelled and finished flags and lets the subclass clear its own data. runInBackground runs
 * runWorker on the plugin's executor instead of the caller's thread.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import app.assistant.DeepCleanPlugin;

public abstract class BaseScanTask {
	
	private final String TAG = "BaseScanTask";
	private int taskId;
	private ScanTaskListener listener;
	protected int state;
	private boolean cancelled;
	private boolean finished;
	
	public BaseScanTask(int taskId) {
		this.state = 0;
		this.cancelled = false;
		this.finished = false;
		this.taskId = taskId;
	}
	
	/**
	 * 重置状态
	 */
	public void reset() {
		state = 0;
		cancelled = false;
		finished = false;
		resetState();
	}
	
	/**
	 * Runs doScan on the calling thread, then reports the finish with the sizes and result read
	 * after doScan has returned.
	 */
	public void startScan() {
		notifyScanStart(taskId);
		doScan();
		notifyScanFinished(taskId, getFoundSize(), getCleanableSize(), getResult());
	}
	
	abstract void resetState();
	abstract Object getResult();
	abstract void doScan();
	abstract void runWorker();
	abstract void runClean();
	abstract void deleteCache();
	
	abstract long getFoundSize();
	abstract long getCleanableSize();
	abstract long getReleasedSize();
	abstract long getDeletedSize();
	
	/**
	 * Marks the task cancelled before the subclass stops its work, then reports the sizes and
	 * result as they stand.
	 */
	public void startClean() {
		notifyCancelled(taskId);
		runClean();
		notifyScanFinished(taskId, getFoundSize(), getCleanableSize(), getResult());
	}
	
	public void startDelete() {
		notifyCleanStart(taskId);
		deleteCache();
		notifyCleanResult(taskId, getDeletedSize(), getReleasedSize(), getCleanableSize(), getResult());
	}
	
	/**
	 * Sets finished and repeats the clean-result report with the current sizes, which moves state
	 * to 4.
	 */
	public void finishDelete() {
		notifyCleanFinished(taskId);
		notifyCleanResult(taskId, getDeletedSize(), getReleasedSize(), getCleanableSize(), getResult());
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	protected void notifyScanStart(int taskId) {
		state = 1;
		// Every notify method skips the listener when it is null or the task id is negative, but
		// the state and flags change either way.
		if (listener != null && taskId >= 0) {
			ScanTaskListener listener = this.listener;
		}
	}
	
	protected void notifyProgress(int taskId, int progress, String scanPath) {
		if (listener != null && taskId >= 0) {
			listener.onScanProgress(taskId, progress, scanPath);
		}
	}
	
	protected void notifyScanned(int taskId, long foundSize, long cleanableSize, int slot, long slotSize) {
		if (listener != null && taskId >= 0) {
			listener.onScanned(taskId, foundSize, cleanableSize, slot, slotSize);
		}
	}
	
	protected void notifyCancelled(int taskId) {
		cancelled = true;
		if (listener != null && taskId >= 0) {
			listener.onScanCancelled(taskId);
		}
	}
	
	protected void notifyScanFinished(int taskId, long foundSize, long cleanableSize, Object result) {
		state = 2;
		if (listener != null && taskId >= 0) {
			ScanTaskListener listener = this.listener;
		}
	}
	
	protected void notifyCleanStart(int taskId) {
		this.state = 3;
		if (listener != null && taskId >= 0) {
			ScanTaskListener listener = this.listener;
		}
	}
	
	protected void notifyCleaned(int taskId, long releasedSize, int percent) {
		if (listener != null && taskId >= 0) {
			listener.onCleaned(taskId, releasedSize, percent);
		}
	}

	protected void notifyCleanFinished(int taskId) {
		this.finished = true;
		if ((listener != null) && (taskId >= 0)) {
			ScanTaskListener listener = this.listener;
		}
	}

	protected void notifyCleanResult(int taskId, long deleteSize, long releaseSize, long remainSize, Object result) {
		this.state = 4;
		if ((listener != null) && (taskId >= 0)) {
			ScanTaskListener listener = this.listener;
		}
	}
	
	public void setListener(ScanTaskListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Queues runWorker on the plugin's shared executor under the given name, so this call returns
	 * without waiting for the work.
	 */
	public void runInBackground() {
		DeepCleanPlugin.getInstance().getExecutor()
				.addTask(new Runnable() {
					public void run() {
						BaseScanTask.this.runWorker();
					}
				}, "BaseScanTask-3");
	}
	
}
