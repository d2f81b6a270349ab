package app.assistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.appbooster.server.base.QQSecureApplication;

import java.io.File;

/**
 * Root and connectivity checks of the main screen.
 */
public class NetworkUtil2 {
    /** The device's directories su is looked for in; the setting appbooster.su.dirs names others. */
    private static final String SU_DIRS = "/system/bin:/system/xbin:/sbin";

    /**
     * 0 no su binary, 1 su present, 2 su present but not executable.
     */
    public static int getRootState() {
        for (String dir : System.getProperty("appbooster.su.dirs", SU_DIRS).split(File.pathSeparator)) {
            File su = new File(dir, "su");
            if (su.exists()) {
                return su.canExecute() ? 1 : 2;
            }
        }
        return 0;
    }

    /**
     * 0 no connection, 1 wifi, 2 other (mobile).
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) QQSecureApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
