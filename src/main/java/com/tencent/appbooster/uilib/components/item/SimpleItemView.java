package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * One-line row with a title only.
 */
public class SimpleItemView extends QAbsListRelativeItem<ItemData> {
    private TextView titleView;

    public SimpleItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation2View() {
        titleView = ItemViewHelper.getInstance().createTitleView();
        return titleView;
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        titleView.setText(model.getTitleText());
    }
}
