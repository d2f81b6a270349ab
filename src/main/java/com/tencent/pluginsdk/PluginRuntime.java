/*
 * Prefers the activity that ActivityRegistry reports as current, and falls back to CrashGuard's
 * context whenever that is null.
 */
package com.tencent.pluginsdk;

import android.content.Context;

import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.fore.ActivityRegistry;

/**
 * The context a page shows its windows in: the current host activity, else the application.
 */
public class PluginRuntime {

    public static Context getCurrentContext() {
        Context activity = ActivityRegistry.getCurrentActivity();
        return activity != null ? activity : CrashGuard.getContext();
    }
}
