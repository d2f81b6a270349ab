package app.assistant;

import android.graphics.drawable.Drawable;

/**
 * Two-line row with a check box (type 3): title, size as summary, and a secondary line (tips).
 */
public class CheckableItem extends ItemData {
    private boolean expandable;
    private boolean showIndicator = true;

    public CheckableItem(Drawable icon, String title, String size, String hint, boolean checked) {
        super(3, title, size);
        this.iconDrawable = icon;
        this.tips = hint;
        setChecked(checked);
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean show) {
        this.showIndicator = show;
    }

    public void setSubText(CharSequence text) {
        setTips(text == null ? null : text.toString());
    }

    public void setSubtitle(String text) {
        setTips(text);
    }
}
