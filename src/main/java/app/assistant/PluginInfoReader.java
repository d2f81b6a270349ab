/*
 * Builds the per-plugin facts the host returns for info requests. readRuntimeInfo asks
 * BasePiManager whether a plugin is active. readPluginConf turns a file path into a PluginConf
 * with name, path and a content hash, so the conf service can tell when a file's content changes.
 */
package app.assistant;

import android.os.Bundle;

import com.tencent.appbooster.server.base.BasePiManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Run-time facts of a plugin for the host's info requests.
 */
public class PluginInfoReader {

    public static Bundle readRuntimeInfo(int id) {
        Bundle info = new Bundle();
        BasePiManager manager = BasePiManager.getInstance();
        // With no manager the plugin reports inactive instead of failing.
        info.putBoolean("active", manager != null && manager.isPluginActive(id));
        return info;
    }

    /**
     * Describes a local config file for the conf service: name, path and a hash of its content as
     * state; null when the file is absent or unreadable.
     */
    public static PluginConf readPluginConf(String path) {
        // Null paths, missing paths and directories all give null.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        PluginConf conf = new PluginConf();
        conf.filename = new File(path).getName();
        conf.path = path;
        try {
            // Equal content always gives the same state; different content usually differs, though
            // hash collisions are possible. The whole file is read into memory.
            conf.state = Arrays.hashCode(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            // A read failure gives null, the same as an absent file.
            return null;
        }
        return conf;
    }
}
