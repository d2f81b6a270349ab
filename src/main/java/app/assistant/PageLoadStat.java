/*
 * Records how long the main view takes to load. sOpenTime and sIsBackEngineOn are static flags
 * that other code sets during a load, and report writes each measured duration under its key.
 */
package app.assistant;

import android.content.Context;

import com.tencent.appbooster.server.base.CrashGuard;

/**
 * Main-view load times: the open time, whether the back engine had to start, and the reported
 * durations (kept under their key in the "page_load_stat" preferences).
 */
public class PageLoadStat {

    /**
     * -1 means no open time has been recorded yet.
     */
    public static long sOpenTime = -1;

    public static boolean sIsBackEngineOn = false;

    public void report(String key, boolean success, long value, Object extra) {
        // A failed load is stored as -1, the same mark sOpenTime uses before it is set; commit
        // writes synchronously before returning.
        CrashGuard.getContext().getSharedPreferences("page_load_stat", Context.MODE_PRIVATE).edit()
                .putLong(key, success ? value : -1).commit();
    }
}
