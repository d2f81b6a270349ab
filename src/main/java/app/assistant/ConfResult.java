/*
 * Jce struct for the config answer: a list of host config files at tag 0, the extra texts at tag 1
 * and an OpInfo at tag 2. readFrom turns an absent list or absent texts into null, while opInfo
 * always holds a struct. The two-argument constructor builds an answer from a list and an
 * operation type.
 */
package app.assistant;

import java.util.ArrayList;

/**
 * Answer of conf.getConfigTips: the config files to update, the texts and the operation type
 * (1 = update without asking when the texts are empty).
 */
public class ConfResult extends JceStruct {
    private ArrayList<HostConf> hostConfs;
    private ConfExtra confExtra;
    private OpInfo opInfo = new OpInfo();

    public ConfResult() {
    }

    public ConfResult(ArrayList<HostConf> hostConfs, int opType) {
        this.hostConfs = hostConfs;
        this.opInfo.opType = opType;
    }

    public ArrayList<HostConf> getHostConfs() {
        return hostConfs;
    }

    public ConfExtra getConfExtra() {
        return confExtra;
    }

    public OpInfo getOpInfo() {
        return opInfo;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (hostConfs != null) {
            out.write(hostConfs, 0);
        }
        if (confExtra != null) {
            out.write(confExtra, 1);
        }
        out.write(opInfo, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        ArrayList<HostConf> sample = new ArrayList<HostConf>();
        sample.add(new HostConf());
        ArrayList<HostConf> confs = in.read(sample, 0, false);
        // Getting the sample back means tag 0 was absent. The field then becomes null rather than
        // a one-element list of an empty HostConf.
        hostConfs = confs == sample ? null : confs;
        ConfExtra none = new ConfExtra();
        ConfExtra extra = in.read(none, 1, false);
        confExtra = extra == none ? null : extra;
        opInfo = in.read(opInfo, 2, false);
    }

    /**
     * Holds only the operation type at tag 0, reached by callers through getOpInfo.
     */
    public static class OpInfo extends JceStruct {
        private int opType;

        public int getOpType() {
            return opType;
        }

        @Override
        public void writeTo(JceOutputStream out) {
            out.write(opType, 0);
        }

        @Override
        public void readFrom(JceInputStream in) {
            opType = in.read(opType, 0, false);
        }
    }
}
