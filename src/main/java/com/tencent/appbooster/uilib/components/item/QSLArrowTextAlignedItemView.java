/*
 * Built from flags only; the base fills the text at location 6 with the summary, which sits left
 * of the arrow.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ItemData;

/**
 * One-line row with the summary right-aligned before an arrow.
 */
public class QSLArrowTextAlignedItemView extends QAbsListRelativeItem<ItemData> {

    public QSLArrowTextAlignedItemView(Context context) {
        super(context, TITLE | TEXT | ARROW);
    }
}
