package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * Two-line row with a button; the button text is the tips. A click on the button tells the listener with position 1.
 */
public class QDLButtonItemView extends QAbsListRelativeItem<ItemData> {
    private TextView titleView;
    private TextView summaryView;
    private Button button;

    public QDLButtonItemView(Context context) {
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
    protected View createLocation7View() {
        button = createButton();
        return button;
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        titleView.setText(model.getTitleText());
        setText(summaryView, model.getSummary());
        button.setText(model.getTips());
    }
}
