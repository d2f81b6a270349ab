/*
 * Packet of the cloud exchange. getData encodes the service, method and entries at tags 0 to 2 for
 * sending, and setResponse replaces the status and entries from the answer bytes.
 */
package app.assistant;

import java.util.HashMap;

/**
 * A cloud packet: service, method and named Jce entries. getData gives its wire bytes,
 * setResponse fills it from an answer (status at tag 0, entries at tag 1).
 */
public class Command {
    public String service = "";
    public String method = "";
    public int status;
    public HashMap<String, byte[]> entries = new HashMap<String, byte[]>();

    public byte[] getData() {
        JceOutputStream out = new JceOutputStream();
        out.write(service, 0);
        out.write(method, 1);
        out.write(entries, 2);
        return out.toByteArray();
    }

    public void setResponse(byte[] data) {
        JceInputStream in = new JceInputStream(data);
        status = in.read(0, 0, true);
        HashMap<String, byte[]> sample = new HashMap<String, byte[]>();
        // A sample pair that tells the reader the map's key and value types; the map read is
        // copied into a new HashMap.
        sample.put("", new byte[0]);
        entries = new HashMap<String, byte[]>(in.read(sample, 1, true));
    }
}
