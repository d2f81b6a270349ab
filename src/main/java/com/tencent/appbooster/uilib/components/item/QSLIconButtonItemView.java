/*
 * Built from flags only; the base fills the icon from the model's drawable or binder and the
 * button from its tips.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ItemData;

/**
 * One-line row with an icon and a button; the button text is the tips. A click on the button tells the listener with position 1.
 */
public class QSLIconButtonItemView extends QAbsListRelativeItem<ItemData> {

    public QSLIconButtonItemView(Context context) {
        super(context, ICON | TITLE | BUTTON);
    }
}
