/*
 * Row model for a switch item, built through ItemData's constructor with zero and two nulls.
 */
package app.assistant;

/**
 * Two-line row with a switch, shown by QDLSwitchItemView. The switch state is the checked flag.
 */
public class LockSwitchModel extends ItemData {

    public LockSwitchModel() {
        super(0, null, null);
    }
}
