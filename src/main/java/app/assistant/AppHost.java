/*
 * A lazily created singleton caching one Context. getContext fills it from
 * ServiceBridge.getCurrentActivity the first time it is needed and keeps returning that object
 * until release clears it.
 */
package app.assistant;

import android.content.Context;

/**
 * Keeps the host activity a page starts other activities from; release drops it when the page
 * goes.
 */
public class AppHost {
    private static AppHost instance;
    private Context context;

    public static synchronized AppHost getInstance() {
        if (instance == null) {
            instance = new AppHost();
        }
        return instance;
    }

    public static Context getContext() {
        AppHost host = getInstance();
        if (host.context == null) {
            // Filled only while empty, so a newer activity is not picked up until release has run.
            host.context = ServiceBridge.getCurrentActivity();
        }
        return host.context;
    }

    public void release() {
        context = null;
    }
}
