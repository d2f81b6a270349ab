/*
 * JCE struct describing one local config file. PluginInfoReader fills it, putting a content hash
 * in state.
 */
package app.assistant;

/**
 * A local config file as the conf service knows it: file name, path and state.
 */
public class PluginConf extends JceStruct {
    public String filename = "";
    public String path = "";
    public int state = 0;

    public String getName() {
        return filename;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(filename, 0);
        out.write(path, 1);
        out.write(state, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Tag 0 is read as required and tags 1 and 2 as optional, in the same tag order writeTo
        // uses.
        filename = in.readString(0, true);
        path = in.readString(1, false);
        state = in.read(state, 2, false);
    }
}
