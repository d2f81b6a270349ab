/*
 * Holds one tips task as a serializable value: its type and id, the answer's header, command
 * sequence and texts, and the tips it carried. prepare stamps a report item from the type.
 */
package app.assistant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tips task: its type and id, the header, sequence and texts of the answer, and the tips it
 * brought.
 */
public abstract class BaseTipsTask implements Serializable {
    protected int type;
    protected int taskId;
    protected int headerId;
    protected int commandSeq;
    protected int extraType;
    protected String summary;
    protected String title;
    protected String extraInfo;
    /**
     * Starts as an empty list, so readers need no null check unless a subclass replaces it.
     */
    protected List<TipsItem> tipsItems = new ArrayList<TipsItem>();

    public int getType() {
        return type;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * Fills the report item of this task: command "tips.<type>", the time, phase 1.
     */
    public void prepare(CmdItem item) {
        item.setCommand("tips." + type);
        item.setPhase(1);
        // Whole seconds since the epoch, cast to int to fit the report item's timestamp field.
        item.setTimestamp((int) (System.currentTimeMillis() / 1000));
    }
}
