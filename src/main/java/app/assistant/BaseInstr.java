/*
 * Base for cloud instructions that can be serialized. A subclass's setData normally calls
 * parseData with an empty Jce struct, which decodes the payload into mData, and execute then acts
 * on it.
 */
package app.assistant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cloud instruction: its type, id, end time and actions; setData decodes its Jce payload into
 * mData and execute carries it out.
 */
public abstract class BaseInstr implements Serializable {
    public int mType;
    public String id;
    public long edtm;
    public Object mData;
    /**
     * Starts empty, never null.
     */
    public List<Integer> actions = new ArrayList<Integer>();

    public BaseInstr(int type) {
        mType = type;
    }

    public abstract void setData(byte[] data);

    public abstract void execute(String packageName, int todo);

    /**
     * A payload that does not decode leaves mData null, so execute does nothing.
     */
    public void parseData(byte[] data, JceStruct template) {
        try {
            template.readFrom(new JceInputStream(data));
            mData = template;
        } catch (RuntimeException e) {
            mData = null;
        }
    }
}
