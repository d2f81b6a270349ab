package app.assistant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a config file the config update brought (ConfUpdateManager.getLocalPath) as Jce; null
 * when it is absent or does not decode.
 */
public class ConfigManager {

    public AppRuleList loadConfig(int type) {
        String path = ConfUpdateManager.getLocalPath(PluginHost.getApplicationContext(), type);
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                    off += n;
                }
            } finally {
                in.close();
            }
            AppRuleList list = new AppRuleList();
            list.readFrom(new JceInputStream(data));
            return list;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
