/*
 * Only the TITLE flag: a single title line with no icon, text or action.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ItemData;

/**
 * One-line row with a title only.
 */
public class SimpleItemView extends QAbsListRelativeItem<ItemData> {

    public SimpleItemView(Context context) {
        super(context, TITLE);
    }
}
