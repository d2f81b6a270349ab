package app.assistant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Describes a local config file for the conf service: name, path and a hash of its content as
 * state; null when the file is absent or unreadable.
 */
public class PluginInfoReader2 {

    public static PluginConf readPluginConf(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        PluginConf conf = new PluginConf();
        conf.filename = new File(path).getName();
        conf.path = path;
        try {
            conf.state = Arrays.hashCode(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            return null;
        }
        return conf;
    }
}
