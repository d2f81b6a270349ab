package app.assistant;

import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;

/**
 * Plugin 163 (downloads); it has no pages or requests of its own.
 */
public class Plugin163 extends PluginBaseActivity {

	private static Plugin163 instance;

	public static Plugin163 getInstance() {
		return instance;
	}

	@Override
	public void bindPlugin(PluginContext3 pluginContext) {
		super.bindPlugin(pluginContext);
		instance = this;
	}
}
