/*
 * Row of item type 0 with no title or summary; getIcon returns the inherited iconDrawable. The
 * button fields are private and have only getters, so they keep their defaults: null tag and text,
 * type 0, and not loading.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

/**
 * Row with a small icon, a title, tips and a button that can show a loading state.
 */
public class LoadingButtonItemModel extends ItemData {
    private Object iconTag;
    private int buttonType;
    private String buttonText;
    private boolean loading;

    public LoadingButtonItemModel() {
        super(0, null, null);
    }

    public Drawable getIcon() {
        return iconDrawable;
    }

    public Object getIconTag() {
        return iconTag;
    }

    public int getButtonType() {
        return buttonType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isLoading() {
        return loading;
    }
}
