/*
 * Jce struct with tags 0 to 2. Tag 2 is written only when set and is read as optional, so a stream
 * without a certificate leaves certMd5 null.
 */
package app.assistant;

/**
 * An update rule for a package: type 1 whitelist, 0 blacklist, optionally bound to a certificate MD5.
 */
public class AppRule extends JceStruct {
    /**
     * Defaults to "" so that writing tag 0 always has a string.
     */
    public String packageName = "";
    public int ruleType;
    public String certMd5;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(packageName, 0);
        out.write(ruleType, 1);
        if (certMd5 != null) {
            out.write(certMd5, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        packageName = in.readString(0, true);
        // The current value is passed as the default, and the read is required.
        ruleType = in.read(ruleType, 1, true);
        certMd5 = in.readString(2, false);
    }
}
