/*
 * Built from TITLE and CHECK, so indicator is a CheckBox from the superclass constructor on.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ItemData;

/**
 * One-line row with a check box (or a radio, through setCheckBoxBackground). A click flips the
 * model's checked flag, then tells the listener.
 */
public class QSLCheckItemView extends QAbsListRelativeItem<ItemData> {

    public QSLCheckItemView(Context context) {
        super(context, TITLE | CHECK);
    }

    /**
     * Changes only the check box drawable; the checked state still comes from the model.
     */
    public void setCheckBoxBackground(int drawableRes) {
        indicator.setButtonDrawable(drawableRes);
    }
}
