/*
 * Static helpers that read the Android id and the configuration locale through a stored context,
 * falling back to QQSecureApplication's context when init was never called.
 */
package app.assistant;

import android.content.Context;
import android.provider.Settings;

import com.tencent.appbooster.server.base.QQSecureApplication;

import java.util.Locale;

/**
 * Device facts: the Android id and the locale of the app's configuration.
 */
public class DeviceInfo {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so the static field does not hold whatever context was
        // passed in.
        context = ctx.getApplicationContext();
    }

    private static Context context() {
        return context != null ? context : QQSecureApplication.getContext();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Locale getLocale() {
        Locale locale = context().getResources().getConfiguration().locale;
        // Falls back to the JVM default locale when the configuration has none.
        return locale != null ? locale : Locale.getDefault();
    }
}
