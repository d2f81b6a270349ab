/*
 * Carries a button's label, style type and click listener as a fixed value that never changes
 * after construction; the getters hand back exactly what was given.
 */
package app.assistant;

import android.view.View;

/**
 * Text, style type and click listener of a button (3 full width, 22 skip, 23 next).
 */
public class ButtonModel {
    private String text;
    private int type;
    private View.OnClickListener onClickListener;

    public ButtonModel(String text, int type, View.OnClickListener listener) {
        this.text = text;
        this.type = type;
        this.onClickListener = listener;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
