/*
 * Fields are filled only by readFrom, where both tags are required. writeTo uses the same tags 0
 * and 1 in the same order.
 */
package app.assistant;

/**
 * Payload of a switch instruction: which switch and its value (1 = on).
 */
public class SwitchData extends JceStruct {
    /**
     * Both stay 0 until readFrom runs.
     */
    private int switchId;
    private int switchValue;

    public int getSwitchId() {
        return switchId;
    }

    public int getSwitchValue() {
        return switchValue;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(switchId, 0);
        out.write(switchValue, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        switchId = in.read(switchId, 0, true);
        switchValue = in.read(switchValue, 1, true);
    }
}
