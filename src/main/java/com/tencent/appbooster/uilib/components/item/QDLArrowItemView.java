package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.assistant.ListItem;

/**
 * Two-line row with an icon, a text (the item's extra) and an arrow.
 */
public class QDLArrowItemView extends QAbsListRelativeItem<ListItem> {
    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private TextView extraView;

    public QDLArrowItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation1View() {
        iconView = new ImageView(getContext());
        return iconView;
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
    protected View createLocation6View() {
        extraView = ItemViewHelper.getInstance().createTipsView();
        return extraView;
    }

    @Override
    protected View createLocation7View() {
        return ItemViewHelper.getInstance().createArrowView();
    }

    @Override
    protected void doUpdateUI(ListItem model) {
        updateLocation1IconView(iconView, model.getIconDrawable(), model.getIconBinder(), null);
        titleView.setText(model.getTitleText());
        setText(summaryView, model.getSummary());
        Object extra = model.getExtra();
        setText(extraView, extra instanceof CharSequence ? (CharSequence) extra : null);
    }
}
