/*
 * Two-line row that replaces the summary copy in the text view with the item's extra when that is
 * a CharSequence; any other extra, or null, hides that view.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.ListItem;

/**
 * Two-line row with an icon, a text (the item's extra) and an arrow.
 */
public class QDLArrowItemView extends QAbsListRelativeItem<ListItem> {

    public QDLArrowItemView(Context context) {
        super(context, ICON | TITLE_SUMMARY | TEXT | ARROW);
    }

    @Override
    protected void doUpdateUI(ListItem model) {
        super.doUpdateUI(model);
        Object extra = model.getExtra();
        setText(textView, extra instanceof CharSequence ? (CharSequence) extra : null);
    }
}
