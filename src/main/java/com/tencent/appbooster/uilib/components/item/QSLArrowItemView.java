/*
 * Built from the TITLE and ARROW flags alone; the arrow is a text view showing ">".
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ItemData;

/**
 * One-line row with a title and an arrow.
 */
public class QSLArrowItemView extends QAbsListRelativeItem<ItemData> {

    public QSLArrowItemView(Context context) {
        super(context, TITLE | ARROW);
    }
}
