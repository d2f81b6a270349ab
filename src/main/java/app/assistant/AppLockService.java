/*
 * Process-wide service singleton: getInstance creates it on first use, AppLockPlugin.bindPlugin
 * attaches it to the plugin context, and release clears the reference so the next getInstance
 * builds a new one.
 */
package app.assistant;

import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginService;

public class AppLockService extends PluginService {
    private static AppLockService instance;

    private AppLockService() {
    }

    public static AppLockService getInstance() {
        if (instance == null) {
            instance = new AppLockService();
        }
        return instance;
    }

    @Override
    public void onAttach(PluginContext3 pluginContext) {
        super.onAttach(pluginContext);
    }

    public static void release() {
        instance = null;
    }
}
