/*
 * Builds a check or radio row on ItemData, passing the row type through and setting its checked
 * state; setAsDefault flags it as default.
 */
package app.assistant;

/**
 * One-line row with a check box or radio (types 27 and 28).
 */
public class CheckItemData extends ItemData {
    private boolean isDefault;

    public CheckItemData(IconModel icon, CharSequence title, String summary, boolean checked,
            short itemType) {
        super(itemType, title, summary);
        setChecked(checked);
    }

    public void setAsDefault() {
        isDefault = true;
    }
}
