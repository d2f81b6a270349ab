/*
 * Lazily created singleton plugin module. ProcessKillPlugin attaches it in bindPlugin and clears
 * it with release in onDestroy. onAttach adds nothing to the base behaviour.
 */
package app.assistant;

import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginModule;

public class ProcessKillPluginManager extends PluginModule {
    private static ProcessKillPluginManager instance;

    /**
     * Private, so instances come only through getInstance.
     */
    private ProcessKillPluginManager() {
    }

    /**
     * Created on first call. After release(), the next call builds a fresh instance.
     */
    public static ProcessKillPluginManager getInstance() {
        if (instance == null) {
            instance = new ProcessKillPluginManager();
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
