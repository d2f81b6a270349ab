/*
 * Single-field request struct written under tag 0. A missing or null version reads back as an
 * empty string, never null.
 */
package app.assistant;

/**
 * Body of softupdate.getSoftUpdateTips: the version name of the installed app.
 */
public class SoftUpdateRequest extends JceStruct {
    public String version = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(version, 0);
    }

    @Override
    public void readFrom(JceInputStream in) {
        String v = in.readString(0, false);
        version = v == null ? "" : v;
    }
}
