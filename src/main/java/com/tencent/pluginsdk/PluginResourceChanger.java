/*
 * Temporarily swaps an Activity's theme by writing ContextThemeWrapper's private mTheme field
 * through reflection. begin() saves the current value and installs the given theme, and end()
 * writes the saved one back and clears both references. Calls pair up, begin then end, on the same
 * instance. The static initializer resolves the field once; if that fails no theme is ever
 * changed, except that debuggable builds rethrow the failure as a RuntimeException.
 */
package com.tencent.pluginsdk;

import android.app.Activity;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.tencent.appbooster.server.base.CrashGuard;

import java.lang.reflect.Field;

public final class PluginResourceChanger
{
    private static final String TAG = "PiResourceChanger";
    static int themeId;
    private static Field themeField;
    private Activity activity;
    private Resources.Theme savedTheme;
    
    static {
        PluginResourceChanger.themeId = 0;
        PluginResourceChanger.themeField = null;
        try {
            // Reads the int value of the internal Theme style by reflection and stores it in the
            // package-visible themeId.
            PluginResourceChanger.themeId = Class.forName("com.android.internal.R$style").getDeclaredField("Theme").getInt((Object)null);
            PluginResourceChanger.themeField = ContextThemeWrapper.class.getDeclaredField("mTheme");
            // The field is private in ContextThemeWrapper, so setAccessible is needed before get
            // and set can reach it.
            PluginResourceChanger.themeField.setAccessible(true);
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder("init err: ");
            sb.append(ex.getMessage());
            if (CrashGuard.isDebuggable()) {
                throw new RuntimeException((Throwable)ex);
            }
        }
    }
    
    public void begin(final Activity activity, final Resources.Theme res) {
        synchronized (this) {
            if (PluginResourceChanger.themeField != null) {
                try {
                    this.activity = activity;
                    // Saved before it is overwritten so end() can restore it. If the activity held
                    // no theme yet this is null, and end() then skips the restore.
                    this.savedTheme = (Resources.Theme)PluginResourceChanger.themeField.get(this.activity);
                    PluginResourceChanger.themeField.set(this.activity, res);
                }
                catch (Exception ex) {
                    final StringBuilder sb = new StringBuilder("begin err: ");
                    sb.append(ex.getMessage());
                    if (CrashGuard.isDebuggable()) {
                        throw new RuntimeException((Throwable)ex);
                    }
                }
            }
        }
    }
    
    public void end() {
        synchronized (this) {
            if (PluginResourceChanger.themeField != null && this.savedTheme != null) {
                try {
                    PluginResourceChanger.themeField.set(this.activity, this.savedTheme);
                }
                catch (Exception ex) {
                    final StringBuilder sb = new StringBuilder("end err: ");
                    sb.append(ex.getMessage());
                    if (CrashGuard.isDebuggable()) {
                        throw new RuntimeException((Throwable)ex);
                    }
                }
            }
            // Cleared whether or not the restore ran, so a second end() with no begin() in between
            // does nothing.
            this.activity = null;
            this.savedTheme = null;
        }
    }
}
