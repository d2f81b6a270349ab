/*
 * Wraps the list of files to download at required tag 0, read through a one-element sample that
 * gives the element type.
 */
package app.assistant;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of sharkconf.getConfigTips: the cloud data files to download.
 */
public class CloudResponse extends JceStruct {
    public List<CloudItem> items;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(items, 0);
    }

    @Override
    public void readFrom(JceInputStream in) {
        ArrayList<CloudItem> sample = new ArrayList<CloudItem>();
        sample.add(new CloudItem());
        items = in.read(sample, 0, true);
    }
}
