/*
 * A plain public-field holder; nothing in this class fills or checks its fields.
 */
package com.tencent.appbooster.plugin.cloud.tips.update;

/**
 * A cloud data file to download: its file name, type, url and the item it came from.
 */
public class UpdateInfo {
    public String fileName;
    public int type;
    public String url;
    public Object data;
}
