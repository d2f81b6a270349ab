/*
 * Passes no part flags and builds only location 2, a group title text view, which the base
 * doUpdateUI fills through titleView.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;

import app.assistant.ItemData;
import app.assistant.TextViewFactory;

/**
 * A group title line.
 */
public class QTitleLineItemView extends QAbsListRelativeItem<ItemData> {

    public QTitleLineItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation2View() {
        titleView = TextViewFactory.createGroupTitleTextView();
        return titleView;
    }
}
