/*
 * Singleton over the plugin context, created on first getInstance and attached by
 * DeepCleanPlugin.bindPlugin. release, called from onDestroy, drops it, so the next getInstance
 * builds a new holder. findView looks ids up inside a page's root view.
 */
package app.assistant;

import android.view.View;

import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginContextHolder;

public class PluginHolder extends PluginContextHolder {
	private static PluginHolder instance;
	
	private PluginHolder() {
	
	}
	
	public static PluginHolder getInstance() {
		if(null==instance) {
			instance = new PluginHolder();
		}
		return instance;
	}
	@Override
	public void attach(PluginContext3 pluginContext) {
		super.attach(pluginContext);
	}
	
	/** A view of a page's layout by id. */
	public static <T extends View> T findView(BasePage page, int id) {
		return findView(page.getRootView(), id);
	}
	
	public static void release() {
		instance = null;
	}
}
