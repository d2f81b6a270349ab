/*
 * Descriptor contents: version and timestamp fields, a tag, and the two kinds of plugin entries.
 */
package app.assistant;

import java.util.List;

/**
 * Contents of the plugin descriptor asset.
 */
public class PiMeta {
    public int appVersion;
    public int configVersion;
    public long timestamp;
    public int dataVersion;
    public String configTag;
    public List<PiSkeletonMsg> skeletonMsgs;
    public List<PiConfigMsg> configMsgs;
}
