/*
 * No icon or action; a row click only calls the model's listener, since there is no indicator to
 * flip.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ItemData;

/**
 * Two-line row: title and summary.
 */
public class QDLTextItemView extends QAbsListRelativeItem<ItemData> {

    public QDLTextItemView(Context context) {
        super(context, TITLE_SUMMARY);
    }
}
