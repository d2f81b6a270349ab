package app.assistant;

import android.os.Bundle;

import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginProxy;

/**
 * 
 * 密码箱插件
 * 
 */
public class PasswordPlugin extends PluginProxy {

	private static PasswordPlugin instance;
	private String TAG = "PiPasswordSystemUD";

	@Override
	public void init(PluginContext3 pluginContext, boolean isOverdue) {
		super.init(pluginContext, isOverdue);
		String log = TAG;
	}

	@Override
	public void attach(PluginContext3 c) {
		super.attach(c);
		// Publishes this instance and hands the context to PasswordManager; onDestroy undoes both.
		instance = this;
		PasswordManager.getInstance().setPluginContext(c);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String log = TAG;
	}

	@Override
	public void onDestroy() throws Exception {
		super.onDestroy();
		instance = null;
		PasswordManager.release();
	}
	@Override
	public int handleRequest(Bundle input, Bundle output) {
		// -3 for a missing bundle. Every other request gets -4, with output untouched.
		if (input == null || output == null) {
			return -3;
		}
		
		int todo = input.getInt("todo");
		String tag = TAG;
		String log = "handleRequest, todo: " + todo;
		// 不处理任何请求
		return -4;
		
	}

}
