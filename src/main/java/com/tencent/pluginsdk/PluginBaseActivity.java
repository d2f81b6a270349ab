/*
 * Base class that plugin code extends to reach its host. Activity launches and result setting go
 * to the foreground cache from ForePiManager. Static getters read the current plugin info, page,
 * engine id and host Activity from ActivityRegistry. Executor, id, unload and command calls are
 * passed on to ForeThreadPool, ForeManager and BasePiManager. Both view factory methods return
 * null here, so subclasses override the ones they need.
 */
package com.tencent.pluginsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.ForeThreadPool;

import app.assistant.BasePage;

public abstract class PluginBaseActivity extends PluginContext implements PluginViewProvider
{
    /**
     * Returns null unless a subclass overrides it, so callers going through PluginViewProvider can
     * receive a null page.
     */
    @Override
    public BasePage createContentView(int engineId, Activity activity) {
        return null;
    }
    
    @Override
    public DesktopBaseView createDesktopView(int actionId, Bundle data, Activity activity) {
        return null;
    }
    
    /**
     * Fixes the request code at -1 and passes the relaunch flag through unchanged; the foreground
     * cache performs the launch.
     */
    public final void startPluginActivity(PluginIntent intent, boolean relaunch) {
        this.startPluginActivityWithCode(intent, -1, relaunch);
    }
    
    public final void startPluginActivityWithCode(PluginIntent intent, int requestCode, boolean relaunch) {
        ForePiManager.getInstance().getCache().launchActivity(intent, requestCode, relaunch);
    }
    
    /**
     * Passes a null result Intent, so only the result code reaches the cache.
     */
    public final void setResult(int resultCode) {
        this.setResult(resultCode, null);
    }
    
    public final void setResult(int resultCode, Intent bridgeResult) {
        // Locks on this instance, so two setResult calls on the same object do not interleave;
        // calls from different instances are not ordered against each other.
        synchronized (this) {
            ForePiManager.getInstance().getCache().setResult(resultCode, bridgeResult);
        }
    }
    
    /**
     * These static getters read ActivityRegistry state, so they describe whichever plugin is
     * current there, not a particular instance.
     */
    public static final PluginContext3 getPluginManager() {
        return ActivityRegistry.getPluginInfo();
    }
    
    public static final BasePage getPluginLayout() {
        return ActivityRegistry.getEngineInterface();
    }
    
    public static final int getPluginType() {
        return ActivityRegistry.getEngineId();
    }
    
    public static final Activity getHostActivity() {
        return ActivityRegistry.getCurrentActivity();
    }
    
    @Override
    public final PluginExecutor getExecutor() {
        return ForeThreadPool.getInstance();
    }
    
    @Override
    public final int getPluginId() {
        return ForeManager.getInstance().queryStatus();
    }
    
    @Override
    public final void unloadPlugin() {
        // Passes this instance's pluginId field, inherited from PluginContext, to
        // ForeManager.requestPageLoad.
        ForeManager.getInstance().requestPageLoad(this.pluginId);
    }
    
    @Override
    public final int dispatchCommand(Bundle data, int cmd, int what, int arg1, long arg2, long arg3) {
        // Sends this plugin's id, a fixed 0 as the second argument, and the caller's values in
        // their given order; the returned int comes straight from scheduleAlarm.
        return BasePiManager.getInstance().getCache().scheduleAlarm(this.pluginId, 0, data, cmd, what, arg1, arg2, arg3);
    }
}
