/*
 * Switch row model that stores the switch state in ItemData's checked flag. isSwitchOn,
 * setSwitchOn and setStateFlag all read or write the same value as isChecked and setChecked.
 * highlight starts true and showArrow false.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

/**
 * One-line row with a switch (type 2). The switch state is the checked flag.
 */
public class SlideLockSwitchModel extends ItemData {
    private boolean highlight = true;
    private boolean showArrow;

    public SlideLockSwitchModel(Drawable icon, String title, String summary, boolean on) {
        super(2, title, summary);
        // iconDrawable is a field inherited from ItemData.
        this.iconDrawable = icon;
        setChecked(on);
    }

    public boolean isSwitchOn() {
        return isChecked();
    }

    public void setSwitchOn(boolean on) {
        setChecked(on);
    }

    public void setStateFlag(boolean on) {
        setChecked(on);
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }
}
