package app.assistant;

import android.os.Bundle;

import com.tencent.pluginsdk.BasePlugin;

/**
 * Plugin 122 on the back side: the notification bar, handled by NotifyManager.
 */
public class ExtPlugin122 extends BasePlugin {

	private static ExtPlugin122 instance;

	public static ExtPlugin122 getInstance() {
		return instance;
	}

	@Override
	public void onCreate(com.tencent.pluginsdk.PluginContext3 pluginContext) {
		instance = this;
		super.onCreate(pluginContext);
	}

	@Override
	public int handleRequest(Bundle in, Bundle out) {
		if (in == null || out == null) {
			return -3;
		}
		return NotifyManager.getInstance().handleRequest(in.getInt("todo"), in, out);
	}
}
