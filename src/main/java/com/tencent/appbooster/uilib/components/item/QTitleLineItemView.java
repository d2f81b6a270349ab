package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.assistant.ItemData;
import app.assistant.TextViewFactory;

/**
 * A group title line.
 */
public class QTitleLineItemView extends QAbsListRelativeItem<ItemData> {
    private TextView titleView;

    public QTitleLineItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation2View() {
        titleView = TextViewFactory.createGroupTitleTextView();
        return titleView;
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        titleView.setText(model.getTitleText());
    }
}
