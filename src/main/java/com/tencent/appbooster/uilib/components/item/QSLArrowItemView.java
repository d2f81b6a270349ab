package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * One-line row with a title and an arrow.
 */
public class QSLArrowItemView extends QAbsListRelativeItem<ItemData> {
    private TextView titleView;

    public QSLArrowItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation2View() {
        titleView = ItemViewHelper.getInstance().createTitleView();
        return titleView;
    }

    @Override
    protected View createLocation7View() {
        return ItemViewHelper.getInstance().createArrowView();
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        titleView.setText(model.getTitleText());
    }
}
