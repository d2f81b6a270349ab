/*
 * Static access to one Context that init stores. Every other method reads appContext, so calling
 * any of them before init throws a NullPointerException. The inflate helpers use that application
 * context, not an activity's.
 */
package app.assistant;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The application context, under the three field names its callers use, and shortcuts for its
 * resources. The application calls init from onCreate.
 */
public class AppHolder {

    public static Context app;
    public static Context appContext;
    public static Context context;

    public static void init(Context ctx) {
        // Falls back to ctx itself when it has no application context; the three fields always
        // hold the same object.
        app = appContext = context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static int getColor(long colorRes) {
        // colorRes is narrowed to int, so only its low 32 bits choose the resource; the lookup
        // used takes no theme.
        return getResources().getColor((int) colorRes);
    }

    public static View inflate(int layoutRes, ViewGroup root) {
        // Inflating through the application context means activity theme attributes are not
        // applied to the view.
        return LayoutInflater.from(appContext).inflate(layoutRes, root);
    }

    public static View inflateLayout(int layoutRes, ViewGroup root) {
        return inflate(layoutRes, root);
    }
}
