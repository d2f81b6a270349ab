/*
 * Holds one string at tag 0, read as optional, so an absent guid leaves the field null.
 */
package app.assistant;

/**
 * Answer of androidguid.RequestGUID: the guid the server gives this phone.
 */
public class GuidResponse extends JceStruct {
    public String guid;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(guid, 0);
    }

    @Override
    public void readFrom(JceInputStream in) {
        guid = in.readString(0, false);
    }
}
