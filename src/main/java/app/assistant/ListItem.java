/*
 * Row of item type 5 that puts its icon straight into iconDrawable and keeps an extra object,
 * returned as given.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

/**
 * Two-line row with an arrow (type 5). The extra, when it is text, shows beside the arrow.
 */
public class ListItem extends ItemData {
    private Object extra;

    public ListItem(Drawable icon, String title, String summary, Object extra) {
        super(5, title, summary);
        this.iconDrawable = icon;
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }
}
