/*
 * Plugin activity for the process-kill feature. bindPlugin records this object as the static
 * instance and attaches the ProcessKillPluginManager singleton to the same plugin context.
 * onDestroy drops that singleton again, so a later bind gets a new one. Pages are built on demand
 * from a content id: three fixed ids map to the kill, user whitelist and assistant pages.
 */
package app.assistant;

import android.app.Activity;

import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;

public class ProcessKillPlugin extends PluginBaseActivity {

    /**
     * Set only in bindPlugin, so getInstance returns null before the first bind.
     */
    private static ProcessKillPlugin instance;

    public static ProcessKillPlugin getInstance() {
        return instance;
    }

    @Override
    public void bindPlugin(PluginContext3 pluginContext) {
        super.bindPlugin(pluginContext);
        // Only bindPlugin writes this, so instance still points at this object after onDestroy.
        instance = this;
        ProcessKillPluginManager.getInstance().onAttach(pluginContext);
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // Clears the manager singleton so the next getInstance builds a new one.
        ProcessKillPluginManager.release();
    }

    /**
     * Returns null for any content id not listed.
     */
    @Override
    public BasePage createContentView(int contentId, Activity activity) {
        BasePage page = null;

        switch (contentId) {
        case 9633793:
            page = new KillProcessPage(activity);
            break;
        case 9633794:
            page = new UserWhitelistPage(activity);
            break;
        case 9633796:
            page = new AppAssistantPage(activity);
            break;
        default:
            break;
        }

        return page;
    }
}
