package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * One-line row with an icon, a title and the summary on the right.
 */
public class QSLIconTextItemView extends QAbsListRelativeItem<ItemData> {
    private ImageView iconView;
    private TextView titleView;
    private TextView textView;

    public QSLIconTextItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation1View() {
        iconView = new ImageView(getContext());
        return iconView;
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
    protected void doUpdateUI(ItemData model) {
        updateLocation1IconView(iconView, model.getIconDrawable(), model.getIconBinder(), null);
        titleView.setText(model.getTitleText());
        setText(textView, model.getSummary());
    }
}
