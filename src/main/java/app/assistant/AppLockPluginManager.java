package app.assistant;

import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginModule;

public class AppLockPluginManager extends PluginModule {
    private static AppLockPluginManager instance;

    private AppLockPluginManager() {
    }

    /**
     * Created on first call. After release(), the next call builds a fresh instance.
     */
    public static AppLockPluginManager getInstance() {
        if (instance == null) {
            instance = new AppLockPluginManager();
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
