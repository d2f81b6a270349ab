package com.tencent.appbooster.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.appbooster.server.base.QQSecureApplication;

/**
 * Facts about this app's own package.
 */
public class AppInfoService {
	private static AppInfoService instance;

	public static synchronized AppInfoService getInstance() {
		if (instance == null) {
			instance = new AppInfoService();
		}
		return instance;
	}

	/**
	 * The installed versionName, or "" when the package manager does not know it.
	 */
	public String getVersionName() {
		Context context = QQSecureApplication.getContext();
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
