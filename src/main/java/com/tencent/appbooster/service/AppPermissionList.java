/*
 * Keeps per-app user choices in two delimited strings that are loaded from, and written back
 * through, the record-store DAO. One is an allow list of entries shaped "package,flag;". The other
 * is a pending record list of entries shaped "package,flag,1;". updatePermission drives the flow:
 * it stores a first choice as a pending record, and on a later call it commits an agreeing choice
 * to the allow list and discards the record. Every lookup goes through indexOfEntry, which finds
 * an entry by a package name that sits after a ';' or at the start and is followed by a ','.
 */
package com.tencent.appbooster.service;

import android.content.Context;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.DaoFactory;
import com.tencent.appbooster.dao.ProcessManagerDao;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;

import app.assistant.AppInfo;
import app.assistant.AppManager;
import app.assistant.LocalizedStrings;

public class AppPermissionList {
	private static AppPermissionList instance;
	/**
	 * Allow list text such as "a.b,1;c.d,0;", where the flag after the comma is "1" for allowed
	 * and "0" otherwise.
	 */
	private String allowSettings = null;
	/**
	 * Pending record text such as "a.b,1,1;", whose second field holds the choice made on the
	 * first updatePermission call.
	 */
	private String blockSettings = null;
	private ProcessManagerDao settingsDao = DaoFactory.getRecordStore();
	private AppManager appInfoService;
	private Context mContext;

	/**
	 * Both strings are read from the store only here, and every later lookup uses these cached
	 * values.
	 */
	private AppPermissionList() {
		allowSettings = settingsDao.getUserOperatedAppList();
		blockSettings = settingsDao.getUserOperatedAppListOperRecord();
		appInfoService = ServiceLocator.getService(AppManager.class);
		mContext = QQSecureApplication.getContext();
	}

	public static AppPermissionList getInstance() {
		if (null == instance) {
			instance = new AppPermissionList();
		}
		return instance;
	}

	public boolean isAllowed(String packageName) {
		boolean result = false;
		// For "a.b,1;c.d,0;" and "c.d" the position is 6, the remaining text "c.d,0;" yields the
		// flag "0", and the result is false.
		int appPosition = indexOfEntry(packageName, allowSettings);

		if (appPosition >= 0) {
			String allowString = allowSettings.substring(appPosition);
			String trustTag = "";
			// The flag is everything between the entry's first ',' and its first ';', trimmed.
			trustTag = allowString.substring(allowString.indexOf(",") + 1, allowString.indexOf(";")).trim();
			if ("1".equals(trustTag)) {
				result = true;
			}
		}

		return result;
	}

	public boolean isBlockFlagged(String packageName) {
		boolean result = false;
		int appPosition = indexOfEntry(packageName, blockSettings);
		if (appPosition >= 0) {
			String blockString = blockSettings.substring(appPosition);
			String trustTag = "";
			// Reads the single character after the entry's first ',', which is the choice field of
			// "package,flag,1;"; for "x.y,1,1;" this is "1".
			trustTag = blockString.substring(blockString.indexOf(",") + 1, blockString.indexOf(",") + 2).trim();
			if ("1".equals(trustTag)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * With no pending record, it stores allow as a new record and does nothing else. With a
	 * record, an allow that matches the recorded flag (true after "1", false after "0") is written
	 * to the allow list and announced by a toast naming the app, while a disagreeing call writes
	 * nothing.
	 */
	public void updatePermission(String packageName, boolean allow) {
		if (hasBlockEntry(packageName)) {
			LocalizedStrings stringMap = new LocalizedStrings();

			if (isBlockFlagged(packageName)) {
				if (allow) {
					saveAllowEntry(packageName, true);
					AppInfo appInfo = appInfoService.getPackageInfo(packageName, 1);
					final String msg = String.format(
						stringMap.getString(R.string.add_to_user_operlist_white),
						appInfo.getAppName());
					ToastUtil.show(mContext, msg, true);
				}
			} else {
				if (!allow) {
					saveAllowEntry(packageName, false);
					AppInfo appInfo = appInfoService.getPackageInfo(packageName, 1);
					final String msg = String.format(
						stringMap.getString(R.string.add_to_user_operlist_black),
						appInfo.getAppName());
					ToastUtil.show(mContext, msg, true);
				}
			}
			// The record is removed whether or not the choice agreed, so the next call starts a
			// new record.
			removeBlockEntry(packageName);
		} else {
			addBlockEntry(packageName, allow);
		}
	}

	public boolean hasAllowEntry(String packageName) {
		return indexOfEntry(packageName, allowSettings) >= 0;
	}

	public boolean hasBlockEntry(String packageName) {
		return indexOfEntry(packageName, blockSettings) >= 0;
	}

	public boolean isAllowedPackage(String packageName) {
		// These two fixed packages count as allowed without any allow-list entry.
		return packageName.equals(DaoFactory.newVersionChecker().appPackageName)
			|| packageName.equals("com.tencent.weprivacy")
			|| isAllowed(packageName);
	}

	/**
	 * Replaces the whole allow list as given and persists it.
	 */
	public void setAllowSettings(String allowAppSettings) {
		allowSettings = allowAppSettings;
		settingsDao.setUserOperatedAppList(allowSettings);
	}



	public ArrayList<String> getAllowList() {
		String matchString = allowSettings;
		ArrayList<String> result = new ArrayList<String>();

		// A null allow list yields an empty result.
		if (null != matchString) {
			int keyPosition = matchString.indexOf(",");
			// Each round takes the key before the first ',', keeps it when the next character is
			// "1", then drops the text through the first ';'. For "a,1;b,0;" the rounds see
			// "a,1;b,0;" and then "b,0;", and the method returns ["a"].
			while (keyPosition >= 0) {
				String key = "";
				key = matchString.substring(0, keyPosition);
				String trustTag = "";
				trustTag = matchString.substring(matchString.indexOf(",") + 1, matchString.indexOf(",") + 2).trim();
				if ("1".equals(trustTag)) {
					result.add(key);
				}

				// Stops when the ';' just consumed is the last character, so the trailing
				// separator ends the loop instead of leaving an empty remainder.
				if (matchString.indexOf(";") >= matchString.length() - 1) {
					break;
				} else {
					matchString = matchString.substring(matchString.indexOf(";") + 1);
				}
				keyPosition = matchString.indexOf(",");
			}
		}

		return result;
	}

	public synchronized void saveAllowEntry(String packageName, boolean allow) {
		StringBuffer settings = new StringBuffer();
		if (!allow) {
			settings.append(packageName).append(",").append("0");
		} else {
			settings.append(packageName).append(",").append("1");
		}
		int position = indexOfEntry(packageName, allowSettings);

		if (-1 != position) {
			String temp_settings = allowSettings.substring(position);
			String app_strings = temp_settings.substring(0, temp_settings.indexOf(";"));
			// An existing entry is rewritten in place by replacing its text up to ';' with the new
			// "package,flag"; String.replace swaps every identical occurrence of that text.
			allowSettings = allowSettings.replace(app_strings, settings.toString());
		} else {
			// A new entry is appended together with its own ';'.
			allowSettings = new StringBuffer(allowSettings).append(settings.append(";")).toString();
		}
		settingsDao.setUserOperatedAppList(allowSettings);
	}

	public synchronized void removeAllowEntry(String packageName) {
		int appPosition = indexOfEntry(packageName, allowSettings);
		if (appPosition >= 0) {
			String matchString = allowSettings.substring(appPosition);
			// The removed text includes the entry's ';', so the neighbouring entries stay
			// separated by exactly one ';'.
			String appInfo = matchString.substring(0, matchString.indexOf(";") + 1);
			allowSettings = allowSettings.replace(appInfo, "");
			settingsDao.setUserOperatedAppList(allowSettings);
		}
	}

	private synchronized void addBlockEntry(String packageName, boolean allow) {
		StringBuffer userOperRecord = new StringBuffer();
		if (!allow) {
			userOperRecord.append(packageName).append(",").append("0").append(",").append("1");
		} else {
			userOperRecord.append(packageName).append(",").append("1").append(",").append("1");
		}
		// updatePermission calls this only when no record exists, so records made along that path
		// are not duplicated.
		blockSettings = new StringBuffer(blockSettings).append(userOperRecord.append(";")).toString();
		settingsDao.setUserOperatedAppListOperRecord(blockSettings);
	}


	private synchronized void removeBlockEntry(String packageName) {
		int appPosition = indexOfEntry(packageName, blockSettings);
		if (appPosition >= 0) {
			String matchString = blockSettings.substring(appPosition);
			String appInfo = matchString.substring(0, matchString.indexOf(";"));
			blockSettings = blockSettings.replace(appInfo, "");
			settingsDao.setUserOperatedAppListOperRecord(blockSettings);
		}
	}

	/**
	 * Returns the index in the full string where packageName starts as a whole key, or -1. A hit
	 * counts only when it begins the string or follows ';', and is followed by ','. For
	 * "ab,1;b,0;" and "b", the hit at 1 fails because it follows 'a', and the search then finds
	 * the key at 5.
	 */
	private int indexOfEntry(String packageName, String matchString) {
		int result = -1;
		if (matchString != null) {
			int keyPosition = matchString.indexOf(packageName);
			int index = keyPosition;
			while (index != -1) {
				if ((index == 0 || matchString.substring(index - 1, index).equals(";"))
					&& (index == matchString.length() - 1 || matchString.substring(index + packageName.length(), index + packageName.length() + 1).equals(","))) {
					break;
				}
				// The search continues in the text after the rejected hit, and keyPosition adds up
				// the offsets so that the result indexes the original string.
				matchString = matchString.substring(index + packageName.length());
				index = matchString.indexOf(packageName);
				keyPosition = keyPosition + packageName.length() + index;
			}
			if (index >= 0) {
				result = keyPosition;
			} else {
				result = index;
			}
		}
		return result;
	}
}
