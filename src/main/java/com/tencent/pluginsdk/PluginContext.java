/*
 * Base of plugins running in this process. It routes requests and callback registrations to other
 * plugins through BasePiManager and offers many alias names for the same few calls. Each request
 * first asks whether the manager holds the target, then passes that side along with this plugin's
 * id. The page-starting aliases all reach the abstract startPluginActivityWithCode.
 */
package com.tencent.pluginsdk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.tencent.appbooster.server.base.BasePiManager;

/**
 * Base of fore plugins: default lifecycle, and the plugin API pages call on their plugin.
 * A request goes to the target in this process when the manager can load it here (request 0),
 * else to the back engine (request 1).
 */
public abstract class PluginContext extends ExtPluginBase
{
    @Override
    public int postTask(int taskType, PluginHandlerCallback taskBundle) {
        // accepted; plugins that run tasks override this and call it last
        return 0;
    }

    /**
     * -4 by default, the same value the other unhandled entry points return.
     */
    public int receiveMessage(int msgId, Message msg) {
        return -4;
    }

    public abstract PluginExecutor getExecutor();

    public abstract int getPluginId();

    public abstract void unloadPlugin();

    public abstract int dispatchCommand(Bundle data, int cmd, int what, int arg1, long arg2, long arg3);

    /**
     * 0 only when getPlugin finds the target, otherwise 1. The check runs on every call, so the
     * side can differ between calls.
     */
    private static int sideOf(int target) {
        return BasePiManager.getInstance().getPlugin(target) != null ? 0 : 1;
    }

    public int sendRequest(int target, Bundle in, Bundle out) {
        int side = sideOf(target);
        // The marker goes only into a non-null out bundle, only for side 0, and before the call,
        // so it is already in out when the manager receives the bundles.
        if (side == 0 && out != null) {
            // same process: the plugin gets these bundles as they are
            out.putInt("source.request.process", 1);
        }
        return BasePiManager.getInstance().handleBundleCall(pluginId, target, side, in, out);
    }

    /**
     * This and the following one-line methods are aliases with identical arguments and result.
     */
    public int callPlugin(int target, Bundle in, Bundle out) { return sendRequest(target, in, out); }

    public int sendCommand(int target, Bundle in, Bundle out) { return sendRequest(target, in, out); }

    public int callAddon(int target, Bundle in, Bundle out) { return sendRequest(target, in, out); }

    public int callFunction(int target, Bundle in, Bundle out) { return sendRequest(target, in, out); }

    public int sendPluginRequest(int target, Bundle in, Bundle out) { return sendRequest(target, in, out); }

    public int sendToPlugin(int target, Bundle in, Bundle out) { return sendRequest(target, in, out); }

    public int callProcess(int target, Bundle in, Bundle out) { return sendRequest(target, in, out); }

    public int invoke(int target, Bundle in, Bundle out) { return sendRequest(target, in, out); }

    /**
     * Registers (type 1) or removes (type 2) a callback with the target's postTask.
     */
    public int registerCallback(int target, int type, PluginHandlerCallback callback) {
        // The side is worked out the same way as for sendRequest.
        return BasePiManager.getInstance().handleCallbackRegistration(target, sideOf(target), type, callback);
    }

    public int callPluginWithCallback(int target, int type, PluginHandlerCallback callback) { return registerCallback(target, type, callback); }

    public abstract void startPluginActivityWithCode(PluginIntent intent, int requestCode, boolean relaunch);

    public void startPage(PluginIntent intent, int requestCode, boolean relaunch) { startPluginActivityWithCode(intent, requestCode, relaunch); }

    public void startActivityForResult(PluginIntent intent, int requestCode, boolean relaunch) { startPluginActivityWithCode(intent, requestCode, relaunch); }

    public void startPluginForResult(PluginIntent intent, int requestCode, boolean relaunch) { startPluginActivityWithCode(intent, requestCode, relaunch); }

    /**
     * The variants without a request code pass -1 in its place.
     */
    public void startPlugin(PluginIntent intent, boolean relaunch) { startPluginActivityWithCode(intent, -1, relaunch); }

    public void startPluginPage(PluginIntent intent, boolean relaunch) { startPluginActivityWithCode(intent, -1, relaunch); }

    /**
     * Same pluginId lookup as BasePlugin uses, but through BasePiManager instead of BackPiManager.
     */
    public SharedPreferences getPreferences() {
        return BasePiManager.getInstance().getPluginPreferences(pluginId);
    }
}
