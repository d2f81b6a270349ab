package com.tencent.appbooster.service;

import com.tencent.appbooster.server.base.ProcessUtils;

/**
 * The app's process state: whether the fore process runs, whether a clean is under way and
 * whether a secure (password) view is in front.
 */
public class ProcessManager {

	private static ProcessManager instance = null;

	private volatile boolean busy = false;

	private volatile boolean secureViewShowing = false;

	public static synchronized ProcessManager getInstance() {
		if (instance == null) {
			instance = new ProcessManager();
		}
		return instance;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean isSecureViewShowing() {
		return secureViewShowing;
	}

	public boolean isForeAlive() {
		return ProcessUtils.isProcessRunning("com.tencent.appbooster:fore");
	}
}
