/*
 * Keeps the app's persistent settings in two private SharedPreferences files: "meri_config", which
 * is only read here, and "ConfigInfo", which has typed getters and setters. One lazily created
 * instance holds the Context taken from CrashGuard.getContext(). Each accessor looks the
 * preferences file up again, and each setter opens its own editor and calls commit(), so the value
 * is written before the setter returns. Every getter supplies its own default (true, false, 0, -1,
 * "" or null), which callers read as "not set yet". A few setters do more than store: the RAM
 * warning setter drops out-of-range values, the popup type setter records a stats event, and the
 * package setters remove the key on null or stamp an update time.
 */
package com.tencent.appbooster.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.service.StatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用本地配置管理（SharePrefences）
 *
 */
public class AppConfigDao {
    // 配置信息文件标记
    public static final String lastCrashUploadTimeKey = "last_crash_upload_time";
    /**
     * lastCrashUploadTimeKey and todayCrashUploadTimesKey have no dedicated accessor in this
     * class. Because they are public, they can be passed to the generic typed accessors below or
     * used with getConfigInfoPrefs() directly.
     */
    public static final String todayCrashUploadTimesKey = "today_crash_upload_times";
    public static final String autoUploadCrashKey = "auto_upload_crash";
    public static final String screenOnReportTimeKey = "screen_on_report_time";
    public static final String screenOffReportTimeKey = "screen_off_report_time";
    /**
     * Backs isCloudEnabled, setCloudEnabled and setSwitchEnabled, all in the "ConfigInfo" file; an
     * unset key reads as false.
     */
    public static final String cloudKey = "n_cld";
    /**
     * These four private keys each have exactly one getter and one setter below, and all of them
     * read as false or 0 until first written.
     */
    private static final String uploadFlagKey = "up.hs";
    private static final String uploadTimeKey = "up.tm";
    private static final String feedbackUploadFlagKey = "fu.hs";
    private static final String hasShowGooglePlayKey = "has_show_google_play";

    /**
     * Values for the popup type: getPopupType returns 0, the same as typeNone, when nothing is
     * stored, and setPopupType records a stats event only for typeOne and typeTwo.
     */
    public static final int typeNone = 0;
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    private static final String popupTypeKey = "p_ty";
    /**
     * Each of the two package strings has its own update-time key, which the matching setter fills
     * with the current time whenever it stores a non-null string.
     */
    private static final String nPackageKey = "n_pd";
    private static final String pPackageKey = "p_pd";
    private static final String pPackageAddressKey = "p_p_a";
    private static final String nPackageUpdateTimeKey = "n_p_u_t";
    private static final String pPackageUpdateTimeKey = "p_p_u_t";

    /**
     * Plain stored values with no logic attached; all three read back as 0 until first written.
     */
    private static final String ePackageStartTimeKey = "e_p_s_t";
    private static final String ePackageIndexKey = "e_p_i_t";
    private static final String pUpdateTimeKey = "p_u_t";

    /**
     * Created once by getInstance() and then shared for the rest of the process.
     */
    private static AppConfigDao instance = null;
    private Context mContext = null;

    private AppConfigDao(Context context) {
        mContext = context;
    }

    /**
     * The null check is repeated inside the class lock so that two threads racing on the first
     * call cannot both construct an instance; later calls return without taking the lock.
     */
    public static AppConfigDao getInstance() {
        if (instance == null) {
            synchronized (AppConfigDao.class) {
                if (instance == null) {
                    // The Context is captured on first use, so CrashGuard must already hold a
                    // context when any caller first asks for the instance; every later preferences
                    // lookup goes through it.
                    instance = new AppConfigDao(CrashGuard.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Public and not final, so any caller can change the fallback that getRamWarningPercentage
     * returns while no percentage has been stored.
     */
    public static int defaultRamWarningPercentage = 85;

    /**
     * A second preferences file, separate from "ConfigInfo". This class never writes to it, and
     * its four getters return -1, or null for the string, when a key is missing.
     */
    private SharedPreferences getMeriPrefs() {
        return mContext.getSharedPreferences("meri_config", Context.MODE_PRIVATE);
    }

    public int getMeriMode() {
        return getMeriPrefs().getInt("b", -1);
    }

    public int getMeriRetryCount() {
        return getMeriPrefs().getInt("c", -1);
    }

    public int getMeriLaunchCount() {
        return getMeriPrefs().getInt("d", -1);
    }

    public String getMeriJson() {
        return getMeriPrefs().getString("e", null);
    }

    // 配置使用信息文件
    private final String configPrefsName = "ConfigInfo";

    /**
     * Public so that callers can reach keys that have no accessor here; every other accessor in
     * this class goes through this lookup.
     */
    public SharedPreferences getConfigInfoPrefs() {
        return mContext.getSharedPreferences(configPrefsName, Context.MODE_PRIVATE);
    }

    private final String isAutoBootKey = "is_auto_boot";

    /**
     * commit() writes synchronously, so the new value is persisted before this returns; every
     * setter in this class follows the same pattern.
     */
    public void setAutoBoot(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(isAutoBootKey, value);
        editor.commit();
    }

    public boolean isAutoBoot() {
        // Defaults to true, so auto boot counts as on until it has been explicitly set to false.
        return getConfigInfoPrefs().getBoolean(isAutoBootKey, true);
    }

    private final String firstExitFeedbackKey = "first_exit_feedback";

    public void setFirstExitFeedback(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(firstExitFeedbackKey, value);
        editor.commit();
    }

    public boolean isFirstExitFeedback() {
        // Also defaults to true: the flag reads as set until something writes false.
        return getConfigInfoPrefs().getBoolean(firstExitFeedbackKey, true);
    }

    public boolean isCloudEnabled() {
        return getConfigInfoPrefs().getBoolean(cloudKey, false);
    }

    /**
     * Forwards to setCloudEnabled, so both names write the same "n_cld" boolean.
     */
    public void setSwitchEnabled(boolean value) {
        setCloudEnabled(value);
    }

    public void setCloudEnabled(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(cloudKey, value);
        editor.commit();

    }

    public boolean isAutoUploadCrash() {
        // Crash upload is on by default; only an explicit false turns it off.
        return getConfigInfoPrefs().getBoolean(autoUploadCrashKey, true);
    }

    public void setAutoUploadCrash(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(autoUploadCrashKey, value);
        editor.commit();
    }

    /**
     * Generic accessors over "ConfigInfo" for keys without their own method. The type asked for
     * must match the type the key was stored with: SharedPreferences throws ClassCastException
     * when, for example, a key written with setLongValue is read with getIntValue.
     */
    public int getIntValue(String key, int dft) {
        return getConfigInfoPrefs().getInt(key, dft);
    }

    public long getLongValue(String key, long dft) {
        return getConfigInfoPrefs().getLong(key, dft);
    }


    public boolean getBooleanValue(String key, boolean dft) {
        return getConfigInfoPrefs().getBoolean(key, dft);
    }

    /**
     * Each generic setter replaces any earlier value under the key, whatever its type.
     */
    public void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    private final String reportUsageInfoTimeKey = "report_usage_info_time";

    /**
     * Defaults to 0, so a report time that was never stored compares as earlier than any positive
     * time.
     */
    public long getReportUsageInfoTime() {
        return getConfigInfoPrefs().getLong(reportUsageInfoTimeKey, 0);
    }

    public void setReportUsageInfoTime(long value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putLong(reportUsageInfoTimeKey, value);
        editor.commit();
    }

    private final String registeredInServerKey = "registered_in_server";

    public void setRegisteredInServer(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(registeredInServerKey, value);
        editor.commit();
    }

    public boolean isRegisteredInServer() {
        return getConfigInfoPrefs().getBoolean(registeredInServerKey, false);
    }

    /**
     * A stored -1, which is also the default for a missing key, counts as unset. Example: with
     * nothing stored the lookup gives -1 and this returns 85; a stored 70 returns 70; a stored 0
     * is kept and returns 0.
     */
    public int getRamWarningPercentage() {
        int percntage = getStoredRamWarningPercentage();
        return percntage < 0 ? defaultRamWarningPercentage : percntage;
    }

    public boolean isRamWarningSupported() {
        // Always returns true; no stored setting lies behind it.
        return true;
    }

    private static final String ramUsageWarningKey = "desk_assistance_ram_useage_warning_percentage";

    private int getStoredRamWarningPercentage() {
        return getConfigInfoPrefs().getInt(ramUsageWarningKey, -1);
    }

    /**
     * Only values from 0 to 100 inclusive are written. Anything else, such as 120 or -1, is
     * ignored without error and the previous value stays, so this setter cannot restore the
     * default.
     */
    public void setRamWarningPercentage(int percent) {
        if (percent <= 100 && percent >= 0) {
            SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
            editor.putInt(ramUsageWarningKey, percent);
            editor.commit();
        }
    }

    private static final String isDualKey = "IS_DUAL";

    /**
     * put and commit are chained on one editor; the flag defaults to false.
     */
    public void setDual(boolean isDual) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(isDualKey, isDual).commit();
    }

    public boolean isDual() {
        return getConfigInfoPrefs().getBoolean(isDualKey, false);
    }

    private static final String dualModKey = "DUAL_MOD";

    /**
     * Stored under its own key, separate from the IS_DUAL flag that setDual writes, so the two
     * flags are independent.
     */
    public void setDualMode(boolean isDual) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(dualModKey, isDual).commit();
    }

    public boolean isDualMode() {
        return getConfigInfoPrefs().getBoolean(dualModKey, false);
    }

    private static final String simAdapterModKey = "SIM_ADPT_MOD";

    /**
     * Stores the given string unchanged; getSimAdapterMode returns null until something has been
     * written.
     */
    public void setSimAdapterMode(String isDual) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putString(simAdapterModKey, isDual).commit();
    }

    public String getSimAdapterMode() {
        return getConfigInfoPrefs().getString(simAdapterModKey, null);
    }


    /**
     * Both screen report times are plain longs that read as 0 until written.
     */
    public void setScreenOnReportTime(long time) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putLong(screenOnReportTimeKey, time).commit();
    }

    public long getScreenOnReportTime() {
        return getConfigInfoPrefs().getLong(screenOnReportTimeKey, 0);
    }

    public void setScreenOffReportTime(long time) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putLong(screenOffReportTimeKey, time).commit();
    }

    public long getScreenOffReportTime() {
        return getConfigInfoPrefs().getLong(screenOffReportTimeKey, 0);
    }

    private final String appCodeVersionKey = "app_code_version";

    /**
     * -1 means no code version has been recorded yet; the old-version pair below uses the same
     * default.
     */
    public int getAppCodeVersion() {
        return getConfigInfoPrefs().getInt(appCodeVersionKey, -1);
    }

    public void setAppCodeVersion(int value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putInt(appCodeVersionKey, value);
        editor.commit();
    }

    private final String appCodeOldVersionKey = "app_code_old_version";

    public int getAppCodeOldVersion() {
        return getConfigInfoPrefs().getInt(appCodeOldVersionKey, -1);
    }

    public void setAppCodeOldVersion(int value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putInt(appCodeOldVersionKey, value);
        editor.commit();
    }

    /**
     * Builds a new one-element array on each call, holding the appPackageName field of the object
     * that DaoFactory.newVersionChecker() returns.
     */
    public String[] getDefaultIgnoredPackages() {
        String newVersionChecker = DaoFactory.newVersionChecker().appPackageName;
        return new String[]{newVersionChecker};
    }

    private final String recycleAppPathKey = "recycle_app_path";

    /**
     * Joins the list with ";" and adds no trailing separator: ["a", "b", "c"] is stored as
     * "a;b;c", and an empty list is stored as "". A null list throws at size(). A path that itself
     * contains ";" comes back from getRecycleAppPaths as two entries.
     */
    public void setRecycleAppPaths(List<String> recycleApps) {
        String recycleAppPaths = "";
        int size = recycleApps.size();
        for (int i = 0; i < size; i++) {
            String path = recycleApps.get(i);
            if (i == size - 1) {
                recycleAppPaths += path;
            } else {
                recycleAppPaths += path + ";";
            }
        }
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putString(recycleAppPathKey, recycleAppPaths).commit();
    }

    /**
     * Reverses setRecycleAppPaths: "" gives an empty list and "a;b;c" gives ["a", "b", "c"]. A
     * list holding only one empty path was stored as "", so it also reads back as empty.
     */
    public List<String> getRecycleAppPaths() {
        String recycleAppPaths = getConfigInfoPrefs().getString(recycleAppPathKey, "");
        List<String> ret = new ArrayList<String>();
        // Without this check, splitting "" would give one empty string, and the list would hold a
        // single "" entry instead of being empty.
        if (!recycleAppPaths.equals("")) {
            String[] recycleApps = recycleAppPaths.split(";");
            for (String app : recycleApps) {
                ret.add(app);
            }
        }
        return ret;
    }

    private final String ignoreAutoBootListKey = "ignore_auto_boot_list";

    /**
     * Stored and returned as one string that this class does not parse; it defaults to "".
     */
    public String getIgnoreAutoBootList() {
        return getConfigInfoPrefs().getString(ignoreAutoBootListKey, "");
    }

    public void setIgnoreAutoBootList(String value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putString(ignoreAutoBootListKey, value).commit();
    }

    private String lastClearIconCacheTimeKey = "last_clear_icon_cache_time";

    /**
     * The last-clear times for both caches read as 0 until first written.
     */
    public long getLastClearIconCacheTime() {
        return getConfigInfoPrefs().getLong(lastClearIconCacheTimeKey, 0);
    }

    public void setLastClearIconCacheTime(long value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putLong(lastClearIconCacheTimeKey, value).commit();
    }


    private String lastClearAdCacheTimeKey = "last_clear_ad_cache_time";

    public long getLastClearAdCacheTime() {
        return getConfigInfoPrefs().getLong(lastClearAdCacheTimeKey, 0);
    }

    public void setLastClearAdCacheTime(long value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putLong(lastClearAdCacheTimeKey, value).commit();
    }

    private final String haveShownNewGuideVersionKey = "have_shown_new_guide_version";

    public void setHaveShownNewGuideVersion(int value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putInt(haveShownNewGuideVersionKey, value);
        editor.commit();
    }

    /**
     * -1 means no guide version has been marked as shown yet.
     */
    public int getHaveShownNewGuideVersion() {
        return getConfigInfoPrefs().getInt(haveShownNewGuideVersionKey, -1);
    }

    public void setUploadFlag(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(uploadFlagKey, value).commit();
    }

    /**
     * The upload flag defaults to false, and the upload time below defaults to 0.
     */
    public boolean isUploadFlag() {
        return getConfigInfoPrefs().getBoolean(uploadFlagKey, false);
    }

    public void setUploadTime(long value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putLong(uploadTimeKey, value).commit();
    }

    public long getUploadTime() {
        return getConfigInfoPrefs().getLong(uploadTimeKey, 0);
    }

    private final String hasTryGetRootKey = "has_try_get_root";

    public void setRootTried(boolean tried) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(hasTryGetRootKey, tried).commit();
    }


    /**
     * Reads false until setRootTried(true) has been called.
     */
    public boolean isRootTried() {
        return getConfigInfoPrefs().getBoolean(hasTryGetRootKey, false);
    }

    private final String softwareIgnoreDialogKey = "software_ingore_dialog";

    public void setSoftwareIgnoreDialog(boolean ignore) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(softwareIgnoreDialogKey, ignore).commit();
    }

    public boolean isSoftwareIgnoreDialog() {
        return getConfigInfoPrefs().getBoolean(softwareIgnoreDialogKey, false);
    }

    public boolean isFeedbackUploadFlag() {
        return getConfigInfoPrefs().getBoolean(feedbackUploadFlagKey, false);
    }

    public void setFeedbackUploadFlag(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(feedbackUploadFlagKey, value).commit();
    }

    public boolean isShowGooglePlay() {
        return getConfigInfoPrefs().getBoolean(hasShowGooglePlayKey, false);
    }

    public void setShowGooglePlay(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(hasShowGooglePlayKey, value).commit();
    }

    private final String rootDlgStateKey = "root_dlg_state";

    public int getRootDlgState() {
        // A plain int that reads as 0 until written; this class gives its values no meaning.
        return getConfigInfoPrefs().getInt(rootDlgStateKey, 0);
    }

    public void setRootDlgState(int newState) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putInt(rootDlgStateKey, newState).commit();
    }

    private final String currentLanguageKey = "current_language";

    /**
     * Returns an empty string, not null, when no language has been stored.
     */
    public String getCurrentLanguage() {
        return getConfigInfoPrefs().getString(currentLanguageKey, "");
    }

    public void setCurrentLanguage(String value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putString(currentLanguageKey, value).commit();
    }


    private final String userGuideTipForOldUserKey = "user_guide_tip_for_old_user";

    public boolean isUserGuideTipForOldUser() {
        // Defaults to true, so the tip counts as pending until it is set to false.
        return getConfigInfoPrefs().getBoolean(userGuideTipForOldUserKey, true);
    }

    public void setUserGuideTipForOldUser(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(userGuideTipForOldUserKey, value).commit();
    }


    private final String hasNewActivityTipsKey = "has_new_activity_tips";

    public void setNewActivityTips(boolean value) {
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putBoolean(hasNewActivityTipsKey, value).commit();
    }

    public boolean isNewActivityTips() {
        return getConfigInfoPrefs().getBoolean(hasNewActivityTipsKey, false);
    }


    /**
     * Records a switch event through StatsManager before storing: 29306 for typeOne and 29307 for
     * typeTwo. typeNone and any other value are stored with no event and no range check.
     */
    public void setPopupType(int value) {
        if (value == typeOne) {
            StatsManager.recordSwitch(29306);
        } else if (value == typeTwo) {
            StatsManager.recordSwitch(29307);
        }
        SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
        editor.putInt(popupTypeKey, value).commit();
    }

    public int getPopupType() {
        // Defaults to 0, the same value as typeNone.
        return getConfigInfoPrefs().getInt(popupTypeKey, 0);
    }

    /**
     * null removes the key, so getNPackage returns null again, but the stored update time is left
     * as it was. A non-null value is committed first and the current time is written in a second
     * commit, so the two writes are not atomic.
     */
    public void setNPackage(String value) {
        if (value == null) {
            SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
            editor.remove(nPackageKey).commit();
        } else {
            getConfigInfoPrefs().edit().putString(nPackageKey, value).commit();
            updateNPackageTime();
        }
    }

    /**
     * Returns null when nothing is stored or after setNPackage(null).
     */
    public String getNPackage() {
        return getConfigInfoPrefs().getString(nPackageKey, null);
    }

    /**
     * Follows the same rules as setNPackage, using the P package key and its own update-time key.
     */
    public void setPPackage(String value) {
        if (value == null) {
            SharedPreferences.Editor editor = getConfigInfoPrefs().edit();
            editor.remove(pPackageKey).commit();
        } else {
            getConfigInfoPrefs().edit().putString(pPackageKey, value).commit();
            updatePPackageTime();
        }
    }

    public String getPPackage() {
        return getConfigInfoPrefs().getString(pPackageKey, null);
    }

    /**
     * Unlike the package setters, this writes no update time.
     */
    public void setPPackageAddress(String value) {
        getConfigInfoPrefs().edit().putString(pPackageAddressKey, value).commit();
    }

    public String getPPackageAddress() {
        return getConfigInfoPrefs().getString(pPackageAddressKey, null);
    }

    /**
     * Uses System.currentTimeMillis(), so the stored value is wall-clock milliseconds and shifts
     * if the device clock is changed. Both update-time getters return 0 if no time was ever
     * written.
     */
    public void updatePPackageTime() {
        getConfigInfoPrefs().edit().putLong(pPackageUpdateTimeKey, System.currentTimeMillis()).commit();
    }

    public long getPPackageUpdateTime() {
        return getConfigInfoPrefs().getLong(pPackageUpdateTimeKey, 0);
    }

    public void updateNPackageTime() {
        getConfigInfoPrefs().edit().putLong(nPackageUpdateTimeKey, System.currentTimeMillis()).commit();
    }

    public long getNPackageUpdateTime() {
        return getConfigInfoPrefs().getLong(nPackageUpdateTimeKey, 0);
    }

    /**
     * Stores the time the caller supplies without change; it reads as 0 until written.
     */
    public void setEPackageStartTime(long time) {
        getConfigInfoPrefs().edit().putLong(ePackageStartTimeKey, time).commit();
    }

    public long getEPackageStartTime() {
        return getConfigInfoPrefs().getLong(ePackageStartTimeKey, 0);
    }

    /**
     * The index reads as 0 until first written.
     */
    public void setEPackageIndex(int index) {
        getConfigInfoPrefs().edit().putInt(ePackageIndexKey, index).commit();
    }

    public int getEPackageIndex() {
        return getConfigInfoPrefs().getInt(ePackageIndexKey, 0);
    }

    /**
     * The same pattern: a caller-supplied long that reads as 0 until written.
     */
    public void setPUpdateTime(long time) {
        getConfigInfoPrefs().edit().putLong(pUpdateTimeKey, time).commit();
    }

    public long getPUpdateTime() {
        return getConfigInfoPrefs().getLong(pUpdateTimeKey, 0);
    }

}
