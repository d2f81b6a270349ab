package app.assistant;

import com.tencent.pluginsdk.PluginBaseActivity;

/**
 * Plugin 163 (downloads); it has no pages or requests of its own.
 */
public class Plugin163 extends PluginBaseActivity {
}
