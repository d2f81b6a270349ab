/*
 * Declares the calls a plugin receives over its life: binding to a PluginContext3, switching
 * active state, handling events into an output Bundle, unload state and notice, task posting,
 * property setting, and destruction, which may throw.
 */
package com.tencent.pluginsdk;

import android.os.Bundle;

public abstract interface PluginLifecycle
{
    void bindPlugin(final PluginContext3 pluginContext);
    
    void setActive(final PluginContext3 pluginContext, final boolean switchOnStatus);
    
    int handleEvent(Bundle eventBundle, Bundle outBundle);
    
    PiUnloadState getUnloadState();
    
    void onUnload();
    
    int postTask(final int taskType, final PluginHandlerCallback taskBundle);
    
    void setProperty(final String propertyKey, final Object params);
    
    void onDestroy() throws Exception;
}
