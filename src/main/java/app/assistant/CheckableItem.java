/*
 * Builds the check row on ItemData with type 3 fixed, the size in the summary slot and the hint in
 * the tips line; both subtitle setters write that same line.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

/**
 * Two-line row with a check box (type 3): title, size as summary, and a secondary line (tips).
 */
public class CheckableItem extends ItemData {

    public CheckableItem(Drawable icon, String title, String size, String hint, boolean checked) {
        super(3, title, size);
        this.iconDrawable = icon;
        this.tips = hint;
        setChecked(checked);
    }

    /** The check row neither expands nor shows an indicator, so its callers' false changes nothing. */
    public void setExpandable(boolean expandable) {
    }

    public void setShowIndicator(boolean show) {
    }

    public void setSubText(CharSequence text) {
        // Converts the CharSequence to a String, keeping null as null.
        setTips(text == null ? null : text.toString());
    }

    public void setSubtitle(String text) {
        setTips(text);
    }
}
