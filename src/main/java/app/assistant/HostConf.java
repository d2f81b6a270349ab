/*
 * Jce struct with three fields in tag order 0 to 2; the fields start as "", "" and 0.
 */
package app.assistant;

/**
 * A config file the conf service offers: file name, download url and patch type (0 = whole file).
 */
public class HostConf extends JceStruct {
    public String filename = "";
    public String url = "";
    public int patchType = 0;

    public String getName() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(filename, 0);
        out.write(url, 1);
        out.write(patchType, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Only filename is required. A missing url sets the field to null rather than "", while a
        // missing patchType keeps its current value through the template.
        filename = in.readString(0, true);
        url = in.readString(1, false);
        patchType = in.read(patchType, 2, false);
    }
}
