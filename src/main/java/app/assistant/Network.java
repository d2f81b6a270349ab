/*
 * Serializes the user info as a single JCE field, the guid at tag 0, written and read back under
 * the same tag.
 */
package app.assistant;

/**
 * The user info sent with every cloud call ("userinfo"): the session guid, empty before one is given.
 */
public class Network extends JceStruct {
    public String guid = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(guid, 0);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Tag 0 is read as not required, so a stream without it is accepted rather than failing on
        // the required check.
        guid = in.readString(0, false);
    }
}
