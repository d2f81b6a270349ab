/*
 * Plugin activity for the main view. bindPlugin records the bound object as the static instance.
 * createContentView builds a page for each id and remembers the main screen, so handleEvent can
 * forward notices to it. Other events go to the base class. startCoreService only forwards to
 * ForeManager.
 */
package app.assistant;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.appbooster.plugin.main.pages.page.AssistantSettingsPage;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;

/**
 * Plugin 119, the main view: its pages are 0x770001 main screen, 0x770002 settings, 0x770007
 * about, 0x770101 feedback, 0x770102 root statement, 0x770103 languages.
 */
public class ServiceBridge extends PluginBaseActivity {

	private static ServiceBridge instance;

	/**
	 * Set only when the main screen page is created; until then, notices meant for it are dropped.
	 */
	private BoostPage mainPage;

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
		switch (viewId) {
		// These cases are the page ids from the class comment, written in decimal.
		case 7798785:
			mainPage = new BoostPage(activity);
			return mainPage;
		case 7798786:
			return new AssistantSettingsPage(activity);
		case 7798791:
			return new AboutPage(activity, false);
		case 7799041:
			return new FeedbackPage(activity);
		case 7799042:
			return new RootStatementPage(activity);
		case 7799043:
			return new LanguagePage(activity);
		default:
			return null;
		}
	}

	/**
	 * Todo 7798793: a page tells the main screen of a manual clean (NOTIFY_TYPE 101) or of an
	 * app's lock state (102). Todo 7798792: a config update waits (its flag is set), so it resumes.
	 */
	@Override
	public int handleEvent(Bundle in, Bundle out) {
		if (in != null && in.getInt("todo") == 7798793) {
			if (mainPage != null) {
				mainPage.handleNotify(in);
			}
			return 0;
		}
		if (in != null && in.getInt("todo") == 7798792) {
			ConfUpdateManager.getInstance().resume();
			return 0;
		}
		return super.handleEvent(in, out);
	}

	/**
	 * Binds the back engine (and starts the fore service).
	 */
	public void startCoreService() {
		ForeManager.getInstance().startBackEngine();
	}
}
