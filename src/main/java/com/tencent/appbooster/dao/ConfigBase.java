/*
 * Abstract settings contract for a task: subclasses must supply the enabled flag, level, count,
 * retry times, interval and running/paused state. setDefaultFlag does nothing here, and
 * isEnabledDefault and getByteValue return fixed false and 0 unless a subclass overrides them.
 */
package com.tencent.appbooster.dao;

public abstract class ConfigBase {

	public abstract boolean isEnabled();

	public abstract void setLevel(int level);

	public abstract int getLevel();

	public abstract void setCount(int count);

	public abstract int getCount();

	public abstract void setRetryTimes(int retryTimes);

	public abstract int getRetryTimes();

	public abstract void setInterval(int interval);

	public abstract int getInterval();

	public abstract boolean isRunning();

	public abstract boolean isPaused();

	public abstract void setRunning(boolean isRunning);

	public abstract void setPaused(boolean isPaused);

	public void setDefaultFlag(boolean enabled) {
	}

	/**
	 * 获取默认值，
	 */
	public boolean isEnabledDefault() {
		return false;
	}

	public abstract void setEnabled(boolean enabled);

	public byte getByteValue(){
		return 0;
	}
}
