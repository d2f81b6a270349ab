package app.assistant;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.BaseThreadPool;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForeThreadPool;
import com.tencent.appbooster.service.TaskWatcher;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.tmsecure.common.ServiceLocator;
import com.tencent.tmsecure.module.update.UpdateInfo;
import com.tencent.tmsecure.module.update.UpdateManager;

import java.util.ArrayList;

/**
 * Plugin 115, the host's own services for other plugins: plugin infos, host data requests, the
 * host context and thread pool.
 */
public class PluginHost extends PluginBaseActivity {

	private static PluginHost instance;

	private final SparseArray<IPiInfo> infoCache = new SparseArray<IPiInfo>();

	public static PluginHost getInstance() {
		return instance;
	}

	public static Activity getCurrentActivity() {
		return getHostActivity();
	}

	public static BasePage getCurrentPage() {
		return getPluginLayout();
	}

	@Override
	public void bindPlugin(PluginContext3 pluginContext) {
		super.bindPlugin(pluginContext);
		instance = this;
	}

	public Context getHostContext() {
		return ActivityRegistry.getContext();
	}

	/**
	 * Host data request ("plugin.request" in in), answered into out.
	 */
	public int request(Bundle in, Bundle out) {
		return BasePiManager.getInstance().fillRequestData(in, out);
	}

	public IPiInfo getPluginInfo(int id) {
		synchronized (infoCache) {
			if (infoCache.get(id) == null) {
				infoCache.put(id, readPluginInfo(id));
			}
			return infoCache.get(id);
		}
	}

	public void clearCache() {
		synchronized (infoCache) {
			infoCache.clear();
		}
	}

	private IPiInfo readPluginInfo(int id) {
		Bundle in = new Bundle();
		Bundle out = new Bundle();
		in.putInt("plugin.request", 3);
		in.putInt("p.id", id);
		request(in, out);
		out.setClassLoader(IPiInfo.class.getClassLoader());
		return out.getParcelable("plugin.info");
	}

	/**
	 * Adds (action 1) or removes (action 2) a listener of the top-task watcher (type 1).
	 */
	public void updateListener(int type, int action, PluginHandlerCallback listener) {
		if (type != 1) {
			return;
		}
		if (action == 1) {
			TaskWatcher.getInstance().registerListener(listener);
		} else if (action == 2) {
			TaskWatcher.getInstance().unregisterListener(listener);
		}
	}

	public BaseThreadPool getThreadPool() {
		return ForeThreadPool.getInstance();
	}

	/**
	 * The network the app has: 2 Wi-Fi, 1 another one, 0 none.
	 */
	public int getMode() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	/**
	 * Tells the update observers of the config files a config update brought.
	 */
	public void sendUpdatedFiles(ArrayList<UpdateInfo> files) {
		UpdateManager manager = ServiceLocator.getService(UpdateManager.class);
		for (UpdateInfo info : files) {
			manager.notifyUpdated(info);
		}
	}

	/**
	 * A request to a plugin of the back process, answered there.
	 */
	public int invokeAsync(int target, Bundle in, Bundle out) {
		return BasePiManager.getInstance().handleBundleCall(pluginId, target, 1, in, out);
	}
}
