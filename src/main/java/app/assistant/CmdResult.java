/*
 * Jce struct pairing an index with its result at tags 0 and 1. Both are optional on read, so an
 * absent tag keeps the field's value, which is 0 on a fresh struct.
 */
package app.assistant;

/**
 * One result of a reported command: its index and its result.
 */
public class CmdResult extends JceStruct {
    public int index;
    public int result;

    public CmdResult() {
    }

    public CmdResult(int index, int result) {
        this.index = index;
        this.result = result;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(index, 0);
        out.write(result, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        index = in.read(index, 0, false);
        result = in.read(result, 1, false);
    }
}
