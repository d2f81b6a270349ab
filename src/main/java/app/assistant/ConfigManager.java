/*
 * Loads the app rule list config: it resolves the file's local path by type, reads its bytes and
 * decodes them into a new AppRuleList.
 */
package app.assistant;

/**
 * Reads a config file the config update brought (ConfUpdateManager.getLocalPath) as Jce; null
 * when it is absent or does not decode.
 */
public class ConfigManager {

    public AppRuleList loadConfig(int type) {
        String path = ConfUpdateManager.getLocalPath(PluginHost.getApplicationContext(), type);
        byte[] data = path == null ? null : AssetExtractor.readBytes(path);
        if (data == null) {
            return null;
        }
        try {
            AppRuleList list = new AppRuleList();
            list.readFrom(new JceInputStream(data));
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
