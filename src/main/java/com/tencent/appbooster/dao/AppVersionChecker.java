/*
 * Compares the versionCode of the running package with the one saved in the preference store, and
 * can save the new value. getAppVersionCode asks the package manager for the current code and
 * gives -1 if the lookup fails. The other methods read the saved code through DaoFactory. When
 * they save, they first copy the saved value into the "old version" slot, but only if the two
 * codes differ, and then write the current code. checkAndSaveVersion always saves; the other
 * methods save only when isSaved is true.
 */
package com.tencent.appbooster.dao;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.tmsecure.common.PackageInfoUtil;

public class AppVersionChecker {
    private Context mContext;

    public final String appPackageName;

    public AppVersionChecker() {
        mContext = QQSecureApplication.getContext();
        appPackageName = mContext.getPackageName();
    }

    /**
     * Gives -1 when the package manager throws NameNotFoundException, so callers see -1 rather
     * than an exception.
     */
    public int getAppVersionCode() {
        int appVersionCode = -1;
        try {
            appVersionCode = PackageInfoUtil.getPackageInfo(mContext.getPackageManager(), appPackageName, 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    public boolean isCoverInstall(boolean isSaved) {
        int newVc = getAppVersionCode();
        int oldVc = DaoFactory.getPreferenceStore().getAppCodeVersion();

        /* 如果没有变化 */
        String vcText = "" + oldVc;
        vcText += " isCoverInstall newVersionCode " + newVc;

        // A change is reported unless the saved code is non-negative and equal to the current one.
        // For example, saved 5 and current 5 gives false; saved -1 and current 5 gives true; saved
        // -1 and current -1 also gives true.
        if (oldVc >= 0 && newVc == oldVc) {
            return false;
        }

        if (isSaved) {
            // 存储未保存的oldVersion
            if (newVc != oldVc) {
                // Skipped when the codes are equal, so a save with no change keeps the earlier old
                // version.
                DaoFactory.getPreferenceStore().setAppCodeOldVersion(oldVc);
            }

            // 保存新版本
            DaoFactory.getPreferenceStore().setAppCodeVersion(newVc);
        }
        return true;
    }

    /**
     * 检查appVersionCode是否发生变化，如果变化则存储起来
     */
    public boolean checkAndSaveVersion() {
        int appVersionCode = getAppVersionCode();
        int appCodeVersion = DaoFactory.getPreferenceStore().getAppCodeVersion();

        // 存储未保存的oldVersion
        if (appVersionCode != appCodeVersion) {
            DaoFactory.getPreferenceStore().setAppCodeOldVersion(appCodeVersion);
        }

        // 保存新版本
        DaoFactory.getPreferenceStore().setAppCodeVersion(appVersionCode);

        // Saves before deciding, so with saved 0 and current 12 the store now holds 12, yet the
        // result is false because the saved value must be above 0.
        return (appCodeVersion > 0 && appVersionCode != appCodeVersion);
    }

    /**
     * Same comparison as checkAndSaveVersion; with isSaved false it only compares and writes
     * nothing.
     */
    public boolean isVersionChangeSaved(boolean isSaved) {
        int appVersionCode = getAppVersionCode();
        int appCodeVersion = DaoFactory.getPreferenceStore().getAppCodeVersion();
        if (isSaved) {
            // 存储未保存的oldVersion
            if (appVersionCode != appCodeVersion) {
                DaoFactory.getPreferenceStore().setAppCodeOldVersion(appCodeVersion);
            }

            // 保存新版本
            DaoFactory.getPreferenceStore().setAppCodeVersion(appVersionCode);
        }

        return (appCodeVersion > 0 && appVersionCode != appCodeVersion);
    }

    /**
     * Its body matches isVersionChangeSaved line for line, so both give the same result for the
     * same store state.
     */
    public boolean isVersionChangeChecked(boolean isSaved) {
        int appVersionCode = getAppVersionCode();
        int appCodeVersion = DaoFactory.getPreferenceStore().getAppCodeVersion();

        if (isSaved) {
            // 存储未保存的oldVersion
            if (appVersionCode != appCodeVersion) {
                DaoFactory.getPreferenceStore().setAppCodeOldVersion(appCodeVersion);
            }

            // 保存新版本
            DaoFactory.getPreferenceStore().setAppCodeVersion(appVersionCode);
        }

        return (appCodeVersion > 0 && appVersionCode != appCodeVersion);
    }
}
