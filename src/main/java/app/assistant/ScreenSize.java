/*
 * The width checks read the display metrics anew on every call, while screenWidth is captured once
 * when the class loads.
 */
package app.assistant;

import android.util.DisplayMetrics;

/**
 * Screen size classes of the device, read from the application's display metrics.
 */
public class ScreenSize {

    /**
     * Never updated after class load, unlike isSmallScreen and isLargeScreen.
     */
    public static int screenWidth = metrics().widthPixels;

    private static DisplayMetrics metrics() {
        return AppHolder.getResources().getDisplayMetrics();
    }

    /** Screens 480 px wide or narrower. */
    public static boolean isSmallScreen() {
        return metrics().widthPixels <= 480;
    }

    /** Screens of 1080 px and wider. */
    public static boolean isLargeScreen() {
        return metrics().widthPixels >= 1080;
    }
}
