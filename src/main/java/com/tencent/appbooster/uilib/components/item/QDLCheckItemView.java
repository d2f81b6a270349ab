/*
 * Built from part flags only, from code or from layout XML with the same flags; doUpdateUI puts
 * the tips in the summary line, hiding it when there are none, while the text on the right keeps
 * the summary the base set.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;

import app.assistant.CheckableItem;

/**
 * Row with an icon, title, size, a secondary line (tips) and a check box. A click flips the
 * model's checked flag, then tells the listener.
 */
public class QDLCheckItemView extends QAbsListRelativeItem<CheckableItem> {

    public QDLCheckItemView(Context context) {
        super(context, ICON | TITLE_SUMMARY | TEXT | CHECK);
    }

    public QDLCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs, ICON | TITLE_SUMMARY | TEXT | CHECK);
    }

    @Override
    protected void doUpdateUI(CheckableItem model) {
        super.doUpdateUI(model);
        setText(summaryView, model.getTips());
    }
}
