/*
 * The shared transfer object queues each message as a task on ForeThreadPool. That task looks up
 * the target plugin in PluginHost and passes the bundles to BasePiManager as a call from plugin
 * 115.
 */
package app.assistant;

import android.content.Context;
import android.os.Bundle;

import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.fore.ForeThreadPool;
import com.tencent.pluginsdk.IPiInfo;

/**
 * Hands cloud instructions from the host (plugin 115) to other plugins, off the caller's thread.
 */
public class SoterService {

    private static final PluginMsgTransfer transfer = new PluginMsgTransfer();

    public static PluginMsgTransfer getPluginMsgTransfer() {
        return transfer;
    }

    public static Context getApplicationContext() {
        return PluginHost.getApplicationContext();
    }

    public static class PluginMsgTransfer {

        /** A request whose answer the target writes into out. */
        public void sendRequestAsync(int pluginId, Bundle in, Bundle out) {
            send(pluginId, in, out);
        }

        /** A notice; the target's answer is not kept. */
        public void sendNotifyAsync(int pluginId, Bundle in, Bundle out) {
            // Gets a fresh Bundle, so the caller's out is never written.
            send(pluginId, in, new Bundle());
        }

        private void send(final int pluginId, final Bundle in, final Bundle out) {
            ForeThreadPool.getInstance().addTask(new Runnable() {
                public void run() {
                    // back plugins (pid 1) answer in the back process
                    IPiInfo info = PluginHost.getInstance() == null ? null : PluginHost.getInstance().getPluginInfo(pluginId);
                    // An unknown plugin or a missing host gives 0, the same as a plugin that is
                    // not a back plugin.
                    int request = (info != null && info.pid == 1) ? 1 : 0;
                    // out is filled when this task runs, after send has returned, so the caller
                    // cannot read the answer straight away.
                    BasePiManager.getInstance().handleBundleCall(115, pluginId, request, in, out);
                }
            }, "SoterService");
        }
    }
}
