/*
 * Turns the engine's fixed lifecycle calls into overridable hooks for back plugins, and gives them
 * helpers that reach BackPiManager under their own pluginId. The four engine entry points are
 * final, so subclasses override the hooks instead. Each helper passes pluginId, so it must already
 * have been set through setProperty.
 */
package com.tencent.pluginsdk;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.appbooster.server.back.BackPiManager;
import com.tencent.appbooster.server.back.BackgroundExecutor;
import com.tencent.appbooster.server.base.BaseThreadPool;

/**
 * Back plugin with request hooks: bind calls onCreate, activation onStart, an event or request
 * handleRequest (by default onRequest), a posted task onAsyncRequest.
 */
public abstract class BasePlugin extends ExtPluginBase
{
    /**
     * Final so the base binding, which stores the context, always runs before the subclass's
     * onCreate sees it.
     */
    @Override
    public final void bindPlugin(PluginContext3 pluginContext) {
        super.bindPlugin(pluginContext);
        onCreate(pluginContext);
    }

    /**
     * The ExtPluginBase version is not called here; it is empty.
     */
    @Override
    public final void setActive(PluginContext3 pluginContext, boolean switchOnStatus) {
        onStart(pluginContext, switchOnStatus);
    }

    @Override
    public final int handleEvent(Bundle eventBundle, Bundle outBundle) {
        return handleRequest(eventBundle, outBundle);
    }

    @Override
    public final int postTask(int taskType, PluginHandlerCallback callback) {
        return onAsyncRequest(taskType, callback);
    }

    public void onCreate(PluginContext3 pluginContext) {
    }

    public void onStart(PluginContext3 pluginContext, boolean flag) {
    }

    /**
     * Subclasses may override either this or onRequest; overriding this one bypasses onRequest
     * entirely.
     */
    public int handleRequest(Bundle in, Bundle out) {
        return onRequest(in, out);
    }

    /**
     * -4 is the same value ExtPluginBase returns from handleEvent and postTask by default.
     */
    public int onRequest(Bundle in, Bundle out) {
        return -4;
    }

    public int onAsyncRequest(int taskType, PluginHandlerCallback callback) {
        return -4;
    }

    public BaseThreadPool getThreadPool() {
        return BackgroundExecutor.getInstance();
    }

    /**
     * Returns whatever getThreadPool returns, so an override of getThreadPool changes both.
     */
    public BaseThreadPool getTaskRunner() {
        return getThreadPool();
    }

    /**
     * pluginId identifies the sender; it stays 0 until setProperty has set it.
     */
    public int sendRequest(int target, Bundle in, Bundle out) {
        return BackPiManager.getInstance().sendRequest(pluginId, target, in, out);
    }

    /**
     * Shows the desktop view viewId of its plugin, with data as extras.
     */
    public void sendMessage(int viewId, Bundle data) {
        BackPiManager.getInstance().startPluginActivity(viewId, data);
    }

    public void registerEvent(int event) {
        BackPiManager.getInstance().registerEvent(pluginId, event);
    }

    public void unregisterEvent(int event) {
        BackPiManager.getInstance().unregisterEvent(pluginId, event);
    }

    public SharedPreferences getPreferences() {
        return BackPiManager.getInstance().getPluginPreferences(pluginId);
    }
}
