/*
 * Default implementation of PiLifecycle. bindPlugin stores the context and setProperty takes the
 * plugin id. The other calls do nothing, return -4, or report a state of 0 for unload.
 */
package com.tencent.pluginsdk;

import android.content.Context;
import android.os.Bundle;

import com.tencent.appbooster.server.base.CrashGuard;

/**
 * Base of the plugins the back engine loads.
 */
public abstract class ExtPluginBase implements PiLifecycle
{
    public int pluginId;

    protected PluginContext3 pluginContext;

    public static Context getApplicationContext() {
        return CrashGuard.getContext();
    }

    @Override
    public void bindPlugin(PluginContext3 pluginContext) {
        this.pluginContext = pluginContext;
    }

    @Override
    public void setActive(PluginContext3 pluginContext, boolean switchOnStatus) {
    }

    @Override
    public int handleEvent(Bundle eventBundle, Bundle outBundle) {
        return -4;
    }

    @Override
    public PiUnloadState getUnloadState() {
        // A fresh state of 0 is returned on each call, so a plugin that does not override this
        // never vetoes an unload.
        return new PiUnloadState(0);
    }

    @Override
    public void onUnload() {
    }

    @Override
    public int postTask(int taskType, PluginHandlerCallback taskBundle) {
        return -4;
    }

    @Override
    public void setProperty(String propertyKey, Object params) {
        if ("p.id".equals(propertyKey)) {
            // The cast unboxes an Integer: another type under "p.id" throws ClassCastException,
            // and null throws NullPointerException.
            pluginId = (Integer) params;
        }
    }

    @Override
    public void onDestroy() throws Exception {
    }
}
