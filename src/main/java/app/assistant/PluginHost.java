package app.assistant;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.BaseThreadPool;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForeThreadPool;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;

/**
 * Plugin 115, the host's own services for other plugins: cloud instructions (0x73 codes), plugin
 * infos, host data requests, the host context and thread pool.
 */
public class PluginHost extends PluginBaseActivity {

	private static PluginHost instance;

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
		Bundle in = new Bundle();
		Bundle out = new Bundle();
		in.putInt("plugin.request", 3);
		in.putInt("p.id", id);
		request(in, out);
		out.setClassLoader(IPiInfo.class.getClassLoader());
		return out.getParcelable("plugin.info");
	}

	public BaseThreadPool getThreadPool() {
		return ForeThreadPool.getInstance();
	}

	/**
	 * A request to a plugin of the back process, answered there.
	 */
	public int invokeAsync(int target, Bundle in, Bundle out) {
		return BasePiManager.getInstance().handleBundleCall(pluginId, target, 1, in, out);
	}
}
