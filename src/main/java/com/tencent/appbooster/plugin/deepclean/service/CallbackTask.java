/*
 * Defines the base for tasks that keep a TaskCallbacks.Callback given at construction and declare
 * init, prepare, runTask, cancel and release hooks for subclasses.
 */
package com.tencent.appbooster.plugin.deepclean.service;

public abstract class CallbackTask {
	protected TaskCallbacks.Callback callback;
	
	abstract void init();
	abstract void prepare();
	abstract void release();
	abstract void runTask();
	abstract void cancel();
	
	public CallbackTask(TaskCallbacks.Callback callback) {
		this.callback = callback;
	}
}
