package app.assistant;

import android.app.Activity;

import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;

/**
 * Plugin 119, the main view: its pages are 0x770001 main screen, 0x770002 settings, 0x770007
 * about, 0x770101 feedback, 0x770102 root statement, 0x770103 languages.
 */
public class ServiceBridge extends PluginBaseActivity {

	private static ServiceBridge instance;

	public static ServiceBridge getInstance() {
		return instance;
	}

	public static Activity getCurrentActivity() {
		return getHostActivity();
	}

	@Override
	public void bindPlugin(PluginContext3 pluginContext) {
		super.bindPlugin(pluginContext);
		instance = this;
	}

	@Override
	public BasePage createContentView(int viewId, Activity activity) {
		// Pages join this map as they compile (main-screen issue): 7798785 BoostPage,
		// 7798786 AssistantSettingsPage, 7798791 AboutPage(activity, false), 7799041 FeedbackPage,
		// 7799042 RootStatementPage, 7799043 LanguagePage.
		switch (viewId) {
		default:
			return null;
		}
	}

	/**
	 * Binds the back engine (and starts the fore service).
	 */
	public void startCoreService() {
		ForeManager.getInstance().startBackEngine();
	}
}
