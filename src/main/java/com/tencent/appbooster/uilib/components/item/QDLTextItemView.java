package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * Two-line row: title and summary.
 */
public class QDLTextItemView extends QAbsListRelativeItem<ItemData> {
    private TextView titleView;
    private TextView summaryView;

    public QDLTextItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation3View() {
        titleView = ItemViewHelper.getInstance().createTitleView();
        return titleView;
    }

    @Override
    protected View createLocation4View() {
        summaryView = ItemViewHelper.getInstance().createSummaryView();
        return summaryView;
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        titleView.setText(model.getTitleText());
        setText(summaryView, model.getSummary());
    }
}
