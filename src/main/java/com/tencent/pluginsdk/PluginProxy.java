/*
 * Adapts the ExtPluginBase host calls to plug-in style hooks. The entry points are final, so a
 * subclass changes behaviour only through init, attach, onCreate and handleRequest.
 */
package com.tencent.pluginsdk;

import android.os.Bundle;

/**
 * Back plugin with the proxy hooks: activation calls init, bind calls attach then onCreate, an
 * event or request handleRequest.
 */
public abstract class PluginProxy extends ExtPluginBase
{
    @Override
    public final void setActive(PluginContext3 pluginContext, boolean switchOnStatus) {
        init(pluginContext, switchOnStatus);
    }

    @Override
    public final void bindPlugin(PluginContext3 pluginContext) {
        // Order matters: onCreate may read pluginContext, and only the default attach assigns it.
        attach(pluginContext);
        onCreate();
    }

    @Override
    public final int handleEvent(Bundle eventBundle, Bundle outBundle) {
        return handleRequest(eventBundle, outBundle);
    }

    public void init(PluginContext3 pluginContext, boolean isOverdue) {
    }

    public void attach(PluginContext3 pluginContext) {
        this.pluginContext = pluginContext;
    }

    public void onCreate() {
    }

    public int handleRequest(Bundle in, Bundle out) {
        // Any request that a subclass does not handle returns this value to the caller of
        // handleEvent.
        return -4;
    }
}
