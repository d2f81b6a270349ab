/*
 * Wraps the list of report items at tag 0. The no-arg constructor leaves it null for reading; the
 * other takes a list to send.
 */
package app.assistant;

import java.util.ArrayList;

/**
 * The command results sent with info.reportTipsRes.
 */
public class CmdRequest extends JceStruct {
    public ArrayList<CmdItem> items;

    public CmdRequest() {
    }

    public CmdRequest(ArrayList<CmdItem> items) {
        this.items = items;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(items, 0);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // The sample's one element gives the reader the type to build.
        ArrayList<CmdItem> sample = new ArrayList<CmdItem>();
        sample.add(new CmdItem());
        items = in.read(sample, 0, true);
    }
}
