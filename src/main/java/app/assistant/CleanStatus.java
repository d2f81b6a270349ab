/*
 * Process-wide singleton of boost results. Memory and storage figures and three sets of package
 * names live in memory. The total cleaned and the device id go to the preference file
 * clean_status, written synchronously with commit. The sets count distinct names, so adding a
 * package twice counts once.
 */
package app.assistant;

import android.content.SharedPreferences;

import com.tencent.appbooster.server.base.QQSecureApplication;

import java.util.HashSet;

/**
 * State of the main screen's boost results. The total cleaned and the device id are kept in
 * preferences; the rest lives as long as the process.
 */
public class CleanStatus {
    private static CleanStatus instance;

    private long memClean;
    private long memTotal;
    private long sdClean;
    private long sdTotal;
    private final HashSet<String> openedCards = new HashSet<String>();
    private final HashSet<String> displayedCards = new HashSet<String>();
    private final HashSet<String> cleanedPackages = new HashSet<String>();
    private boolean startupHandled = false;
    private boolean needRefresh = false;

    public static synchronized CleanStatus getInstance() {
        if (instance == null) {
            instance = new CleanStatus();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return QQSecureApplication.getContext().getSharedPreferences("clean_status", 0);
    }

    public long getMemClean() { return memClean; }
    public void setMemClean(long value) { memClean = value; }
    public long getMemTotal() { return memTotal; }
    public void setMemTotal(long value) { memTotal = value; }
    public long getSdClean() { return sdClean; }
    public void setSdClean(long value) { sdClean = value; }
    public long getSdTotal() { return sdTotal; }
    public void setSdTotal(long value) { sdTotal = value; }

    public long getTotalCleaned() {
        // Returns 0 until setTotalCleaned has stored a value.
        return prefs().getLong("total_cleaned", 0);
    }

    public void setTotalCleaned(long value) {
        // commit writes before returning, so a read right after sees the new total.
        prefs().edit().putLong("total_cleaned", value).commit();
    }

    public void addOpenedCard(String packageName) { openedCards.add(packageName); }
    public int getOpenedCardCount() { return openedCards.size(); }
    public void addDisplayedCard(String packageName) { displayedCards.add(packageName); }
    public int getDisplayedCardCount() { return displayedCards.size(); }
    public void addCleanedPackage(String packageName) { cleanedPackages.add(packageName); }
    public int getCleanedPackageCount() { return cleanedPackages.size(); }

    public boolean isStartupHandled() { return startupHandled; }
    public void setStartupHandled(boolean value) { startupHandled = value; }
    public boolean isNeedRefresh() { return needRefresh; }
    public void setNeedRefresh(boolean value) { needRefresh = value; }

    /**
     * The device id stored at the last check (null the first time); the current one is stored for
     * the next check.
     */
    public String getStoredDeviceId() {
        // Reads before writing so the caller gets the previous id. Every call overwrites it, so a
        // second call returns the current device's id even when the first returned an older one.
        String stored = prefs().getString("device_id", null);
        prefs().edit().putString("device_id", DeviceInfo.getDeviceId()).commit();
        return stored;
    }
}
