/*
 * Extends the check row with a status text that stays null until setStatusText sets it, which
 * getExtraText then returns.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

/**
 * A CheckableItem with a status text (the extra text) and an extra object.
 */
public class CheckItemModel extends CheckableItem {
    private String extraText;

    public CheckItemModel(Drawable icon, String title, String size, String hint, Object extra,
            boolean checked) {
        super(icon, title, size, hint, checked);
    }

    public String getExtraText() {
        return extraText;
    }

    public void setStatusText(String text) {
        this.extraText = text;
    }
}
