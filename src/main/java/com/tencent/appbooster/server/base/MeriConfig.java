/*
 * Holds process-wide settings in a private SharedPreferences file named meri_config through one
 * lazily created instance. Every getter reads the file again and every setter commits
 * synchronously, so values are shared across all callers without in-memory caching. Keys are
 * single letters: a sync time, c retry count, d launch count, h scan, i reboot, j clean, k update,
 * l report, m expire, n enabled flag, o notify time. A getter and its setter must use the same
 * key, and a getter returns its default when the key was never written.
 */
package com.tencent.appbooster.server.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 配置文件
 */
public class MeriConfig {

	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static MeriConfig instance;
	private Context mContext;

	private MeriConfig(Context context) {
		mContext = context;
	}

	public static MeriConfig getInstance() {
		if (instance == null) {
			synchronized (MeriConfig.class) {
				if (instance == null) {
					// The stored context comes from CrashGuard.getContext(), which is read once
					// here and then kept for the life of the process.
					instance = new MeriConfig(CrashGuard.getContext());
				}
			}
		}

		return instance;
	}

	/**
	 * Looked up on each call rather than stored in a field.
	 */
	private SharedPreferences getPrefs() {
		SharedPreferences prefs = mContext.getSharedPreferences("meri_config", Context.MODE_PRIVATE);

		return prefs;
	}

	/**
	 * 获取同步时间戳
	 * 
	 * @return 同步时间戳，-1表示没有记录
	 */
	public long getSyncTime() {
		SharedPreferences prefs = getPrefs();
		// -1 marks "never saved", separating it from a real timestamp of 0.
		long timest = prefs.getLong("a", -1);
		return timest;
	}

	/**
	 * 获取重试次数
	 * 
	 * @return 重试次数，-1表示没有记录
	 */
	public int getRetryCount() {
		SharedPreferences prefs = getPrefs();
		int count = prefs.getInt("c", -1);
		return count;
	}

	/**
	 * 获取启动次数
	 * 
	 * @return 启动次数，-1表示没有记录
	 */
	public int getLaunchCount() {
		SharedPreferences prefs = getPrefs();
		int count = prefs.getInt("d", -1);
		return count;
	}


	/**
	 * 保存配置的数据
	 * 
	 * @param syncTime 同步时间戳
	 * @param mode 模式
	 * @param retryCount 重试次数
	 * @param launchCount 启动次数
	 */
	public void saveConfig(long syncTime, int mode, int retryCount, int launchCount, String json, boolean isProdEnv) {
		// All six values go through one editor and one commit, so they are written together rather
		// than by six separate commits.
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("a", syncTime);
		edit.putInt("b", mode);
		edit.putInt("c", retryCount);
		edit.putInt("d", launchCount);
		edit.putString("e", json);
		edit.putBoolean("z", isProdEnv);
		// commit writes to disk synchronously on the calling thread.
		edit.commit();
	}


	/**
	 * 更新最后扫描时间
	 *
	 * @param timest
	 *              扫描时间
	 */
	public void setLastScanTime(long timest) {
		SharedPreferences prefs = getPrefs();
		Editor edit = prefs.edit();
		// Each single-value setter follows this pattern: put one key and commit immediately.
		edit.putLong("h", timest).commit();
	}

	/**
	 * 获取最后扫描时间
	 *
	 * @return 扫描时间
	 */
	public long getLastScanTime() {
		SharedPreferences prefs = getPrefs();
		// Timestamps default to 0 here and for the reboot, clean, update, report and notify keys,
		// unlike getSyncTime and getExpireTime, which default to -1.
		long timest = prefs.getLong("h", 0);
		return timest;
	}


	/**
	 * 更新最后开机时间
	 *
	 * @param timest
	 *              开机时间
	 */
	public void setLastRebootTime(long timest) {
		SharedPreferences prefs = getPrefs();
		Editor edit = prefs.edit();
		edit.putLong("i", timest).commit();
	}

	/**
	 * 获取最后开机时间
	 *
	 * @return 开机时间
	 */
	public long getLastRebootTime() {
		SharedPreferences prefs = getPrefs();
		long timest = prefs.getLong("i", 0);
		return timest;
	}




	/**
	 * 更新最后清理时间
	 *
	 * @param timest
	 *              清理时间
	 */
	public void setLastCleanTime(long timest) {
		SharedPreferences prefs = getPrefs();
		Editor edit = prefs.edit();
		edit.putLong("j", timest).commit();
	}

	/**
	 * 获取最后清理时间
	 *
	 * @return 清理时间
	 */
	public long getLastCleanTime() {
		SharedPreferences prefs = getPrefs();
		long timest = prefs.getLong("j", 0);
		return timest;
	}



	/**
	 * 更新最后更新时间
	 *
	 * @param timest
	 *              更新时间
	 */
	public void setLastUpdateTime(long timest) {
		SharedPreferences prefs = getPrefs();
		Editor edit = prefs.edit();
		edit.putLong("k", timest).commit();
	}

	/**
	 * 获取最后更新时间
	 *
	 * @return 更新时间
	 */
	public long getLastUpdateTime() {
		SharedPreferences prefs = getPrefs();
		long timest = prefs.getLong("k", 0);
		return timest;
	}


	/**
	 * 更新最后汇报时间
	 *
	 * @param timest
	 *              汇报时间
	 */
	public void setLastReportTime(long timest) {
		SharedPreferences prefs = getPrefs();
		Editor edit = prefs.edit();
		edit.putLong("l", timest).commit();
	}

	/**
	 * 获取最后汇报时间
	 *
	 * @return 汇报时间
	 */
	public long getLastReportTime() {
		SharedPreferences prefs = getPrefs();
		long timest = prefs.getLong("l", 0);
		return timest;
	}



	/**
	 * 获取过期时间
	 *
	 * @return 过期时间戳, -1表示没有记录
	 */
	public long getExpireTime() {
		SharedPreferences prefs = getPrefs();
		// -1 when setExpireTime has never been called.
		long timest = prefs.getLong("m", -1);
		return timest;
	}

	/**
	 * 设置过期时间
	 *
	 * @param timest
	 *              过期时间戳
	 */
	public void setExpireTime(long timest) {
		SharedPreferences prefs = getPrefs();
		Editor edit = prefs.edit();
		edit.putLong("m", timest).commit();
	}


	/**
	 * 功能是否开启
	 *
	 * @return true开启， false 未开启
	 */
	public boolean isEnabled() {
		SharedPreferences prefs = getPrefs();
		// Reads as disabled until setEnabled(true) has been committed.
		boolean enabled = prefs.getBoolean("n", false);
		return enabled;
	}

	/**
	 * 开启或关闭功能
	 *
	 * @param enabled
	 *           true表示开启，false表示关闭
	 */
	public void setEnabled(boolean enabled) {
		SharedPreferences prefs = getPrefs();
		Editor edit = prefs.edit();
		edit.putBoolean("n", enabled).commit();
	}




	/**
	 * 获取最后通知时间
	 *
	 * @return 通知时间
	 */
	public long getLastNotifyTime() {
		SharedPreferences prefs = getPrefs();
		long timest = prefs.getLong("o", 0);
		return timest;
	}

	/**
	 * 设置最后通知时间
	 *
	 * @param timest
	 *              最后通知时间
	 */
	public void setLastNotifyTime(long timest) {
		SharedPreferences prefs = getPrefs();
		Editor edit = prefs.edit();
		edit.putLong("o", timest).commit();
	}
}
