/*
 * Singleton WindowManager that passes add, update and remove calls to the system window service,
 * tracking views in a static map keyed by hash code. When a removal leaves the map empty, it asks
 * ForeService to schedule an idle check. release() drops the system manager, the map and the
 * instance, so the next getInstance() builds all three again.
 */
package com.tencent.pluginsdk;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.fore.ForeService;

import java.util.HashMap;

public class PluginWindowManager implements WindowManager {
    private static PluginWindowManager instance = null;
    private static WindowManager windowManager = null;
    private static HashMap<Integer, View> viewMap = null;

    private PluginWindowManager() {
        // The constructor assigns the static fields, so each new instance also starts with a
        // fresh, empty map.
        windowManager = (WindowManager) CrashGuard.getContext().getSystemService(Context.WINDOW_SERVICE);
        viewMap = new HashMap<>();
    }

    public static PluginWindowManager getInstance() {
        // Created on the first call and again after release() has cleared the instance.
        if (instance == null) {
            instance = new PluginWindowManager();
        }
        return instance;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        windowManager.addView(view, params);
        // Keyed by hashCode, so views whose hash codes match share one entry and the later view
        // replaces the earlier one.
        viewMap.put(viewKey(view), view);
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        windowManager.updateViewLayout(view, params);
        // Update also records the view, so a view only updated through here still counts as
        // tracked.
        viewMap.put(viewKey(view), view);
    }

    @Override
    public void removeView(View view) {
        windowManager.removeView(view);
        viewMap.remove(viewKey(view));
        // Removing a view that was never tracked still triggers the check if the map is empty.
        if (viewMap.isEmpty()) {
            releaseIfEmpty();
        }
    }

    @Override
    public void removeViewImmediate(View view) {
        windowManager.removeViewImmediate(view);
        viewMap.remove(viewKey(view));
        if (viewMap.isEmpty()) {
            releaseIfEmpty();
        }
    }

    @Override
    public Display getDefaultDisplay() {
        return windowManager.getDefaultDisplay();
    }

    public static boolean isEmpty() {
        // Reports true after release(), when the map is null.
        return viewMap == null ? true : viewMap.isEmpty();
    }

    public static void release() {
        windowManager = null;
        if (viewMap != null) {
            viewMap.clear();
            viewMap = null;
        }
        instance = null;
    }

    @Override
    public void requestAppKeyboardShortcuts(WindowManager.KeyboardShortcutsReceiver receiver, int deviceId) {
        windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public android.graphics.Region getCurrentImeTouchRegion() {
        return windowManager.getCurrentImeTouchRegion();
    }

    private int viewKey(View view) {
        return view.hashCode();
    }

    private void releaseIfEmpty() {
        // The map is checked again, through the static accessor, before
        // ForeService.tryScheduleIdleCheck is called.
        if (PluginWindowManager.isEmpty()) {
            ForeService.tryScheduleIdleCheck();
        }
    }
}
