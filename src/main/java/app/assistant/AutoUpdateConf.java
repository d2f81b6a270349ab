/*
 * Holds an auto-update setting: an enabled flag, which defaults to true, and a content string,
 * which defaults to empty. The setting is written to and read from a Jce stream under tags 0 and
 * 1. equals compares both fields through JceUtil. clone makes a shallow Object copy.
 */
package app.assistant;

public final class AutoUpdateConf extends JceStruct implements Cloneable {
    public boolean enabled = true;
    public String content = "";

    public String className() {
        return "QQPIM.ConfAutoUpdate";
    }

    public String fullClassName() {
        return "QQPIM.ConfAutoUpdate";
    }

    public AutoUpdateConf() {
    }

    public AutoUpdateConf(boolean enabled, String content) {
        this.enabled = enabled;
        this.content = content;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        AutoUpdateConf other = (AutoUpdateConf) o;
        return JceUtil.equals(this.enabled, other.enabled) && JceUtil.equals(this.content, other.content);
    }

    @Override
    public int hashCode() {
        // Prints a stack trace and returns 0 on every call, so every instance gives the same hash
        // code.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.enabled, 0);
        // The content field is written only when it is non-null. The enabled flag under tag 0 is
        // always written.
        if (this.content != null) {
            _os.write(this.content, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is read as required and tag 1 as optional, which matches writeTo leaving out a
        // null content.
        this.enabled = _is.read(this.enabled, 0, true);
        this.content = _is.readString(1, false);
    }
}
