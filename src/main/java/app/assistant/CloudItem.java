/*
 * Jce struct for one file to fetch, with the id, url and patch flag at tags 0 to 2; only the id is
 * required on read.
 */
package app.assistant;

/**
 * A cloud data file to download: its id, url and whether it is a patch.
 */
public class CloudItem extends JceStruct {
    public int id;
    /**
     * Starts empty, so writing a fresh item never passes a null url.
     */
    public String url = "";
    public boolean isPatch;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(id, 0);
        out.write(url, 1);
        out.write(isPatch, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        id = in.read(id, 0, true);
        url = in.readString(1, false);
        isPatch = in.read(isPatch, 2, false);
    }
}
