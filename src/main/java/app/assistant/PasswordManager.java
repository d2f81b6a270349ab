/*
 * Holds the single PluginDataManager instance. PasswordPlugin.attach gives it the plugin context,
 * and release drops it so that the next getInstance creates a fresh one.
 */
package app.assistant;

import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginDataManager;

/**
 * 
 * 插件数据管理单例
 * 
 */
public class PasswordManager extends PluginDataManager {

	private static PasswordManager instance;
	private PasswordManager() {
		
	}

	public static PasswordManager getInstance() {
		if (instance == null) {
			instance = new PasswordManager();
		}
		return instance;
	}
	
	@Override
	public void setPluginContext(PluginContext3 c) {
		super.setPluginContext(c);
	}

	public static void release() {
		instance = null;
	}
}
