package com.tencent.appbooster.plugin.cloud.tips.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.assistant.CloudConf;

/**
 * Reads a local cloud data file "<id>.dat"; null when it is absent or unreadable.
 */
public class CloudConfLoader {

    public static CloudConf load(String path) {
        File file = new File(path);
        if (!file.isFile()) {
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
            CloudConf conf = new CloudConf();
            conf.id = Integer.parseInt(file.getName().substring(0, file.getName().indexOf('.')));
            conf.data = data;
            conf.state = 1;
            return conf;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
