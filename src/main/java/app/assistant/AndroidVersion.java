/*
 * Gives the running device's SDK level, read from Build.VERSION.SDK_INT on every call.
 */
package app.assistant;

import android.os.Build;

public final class AndroidVersion {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
