/*
 * Jce struct for one local data file. Tags 0 to 2 carry the id, bytes and state, and only the id
 * is required when read.
 */
package app.assistant;

/**
 * A local cloud data file sent with sharkconf.getConfigTips: its id, content and state.
 */
public class CloudConf extends JceStruct {
    public int id;
    /**
     * Starts as an empty array, so a fresh struct never writes null bytes.
     */
    public byte[] data = new byte[0];
    public int state;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(id, 0);
        out.write(data, 1);
        out.write(state, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        id = in.read(id, 0, true);
        data = in.read(data, 1, false);
        state = in.read(state, 2, false);
    }
}
