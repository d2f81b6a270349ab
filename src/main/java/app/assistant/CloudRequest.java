/*
 * Wraps the list of local data files at tag 0.
 */
package app.assistant;

import java.util.ArrayList;

/**
 * Request of sharkconf.getConfigTips: the local cloud data files.
 */
public class CloudRequest extends JceStruct {
    public ArrayList<CloudConf> confs;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(confs, 0);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // The one-element sample tells the reader which element type to build; the list is
        // required.
        ArrayList<CloudConf> sample = new ArrayList<CloudConf>();
        sample.add(new CloudConf());
        confs = in.read(sample, 0, true);
    }
}
