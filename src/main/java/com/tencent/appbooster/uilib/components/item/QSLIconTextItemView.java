/*
 * Built from flags only; the base fills location 6 with the summary and hides it when the summary
 * is empty.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ItemData;

/**
 * One-line row with an icon, a title and the summary on the right.
 */
public class QSLIconTextItemView extends QAbsListRelativeItem<ItemData> {

    public QSLIconTextItemView(Context context) {
        super(context, ICON | TITLE | TEXT);
    }
}
