/*
 * Needs no overrides: the BUTTON flag makes the base build the button, fill it from the tips and
 * report its clicks.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ItemData;

/**
 * Two-line row with a button; the button text is the tips. A click on the button tells the listener with position 1.
 */
public class QDLButtonItemView extends QAbsListRelativeItem<ItemData> {

    public QDLButtonItemView(Context context) {
        super(context, TITLE_SUMMARY | BUTTON);
    }
}
