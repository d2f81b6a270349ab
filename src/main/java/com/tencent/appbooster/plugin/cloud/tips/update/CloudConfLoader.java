/*
 * Builds a CloudConf from a file whose name starts with a numeric id: the id comes from the name,
 * the data from the file's bytes, and state is set to 1.
 */
package com.tencent.appbooster.plugin.cloud.tips.update;

import java.io.File;

import app.assistant.AssetExtractor;
import app.assistant.CloudConf;

/**
 * Reads a local cloud data file "<id>.dat"; null when it is absent or unreadable.
 */
public class CloudConfLoader {

    public static CloudConf load(String path) {
        byte[] data = AssetExtractor.readBytes(path);
        if (data == null) {
            return null;
        }
        try {
            String name = new File(path).getName();
            CloudConf conf = new CloudConf();
            // The id is the text before the first dot, so "120.dat" gives 120. A name such as
            // "abc.dat" fails parseInt and the method returns null.
            conf.id = Integer.parseInt(name.substring(0, name.indexOf('.')));
            conf.data = data;
            conf.state = 1;
            return conf;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
