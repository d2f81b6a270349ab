package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * One-line row with the summary right-aligned before an arrow.
 */
public class QSLArrowTextAlignedItemView extends QAbsListRelativeItem<ItemData> {
    private TextView titleView;
    private TextView textView;

    public QSLArrowTextAlignedItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation2View() {
        titleView = ItemViewHelper.getInstance().createTitleView();
        return titleView;
    }

    @Override
    protected View createLocation6View() {
        textView = ItemViewHelper.getInstance().createTipsView();
        return textView;
    }

    @Override
    protected View createLocation7View() {
        return ItemViewHelper.getInstance().createArrowView();
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        titleView.setText(model.getTitleText());
        setText(textView, model.getSummary());
    }
}
