/*
 * Mirror of the request struct: version sits under tag 0, is optional on read and becomes empty
 * when absent. UpdateChecker reads an empty version as "no newer build".
 */
package app.assistant;

/**
 * Answer of softupdate.getSoftUpdateTips: the version name of a newer build, empty when the
 * installed one is the latest.
 */
public class SoftUpdateResponse extends JceStruct {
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
