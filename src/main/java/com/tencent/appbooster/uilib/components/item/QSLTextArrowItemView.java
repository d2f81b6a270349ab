package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.assistant.ArrowItemModel;
import app.assistant.ItemData;

/**
 * One-line row with a text and an arrow. The text is the arrow text, else the summary; style 1
 * highlights it.
 */
public class QSLTextArrowItemView extends QAbsListRelativeItem<ArrowItemModel> {
    private TextView titleView;
    private TextView textView;
    private int textColor;

    public QSLTextArrowItemView(Context context) {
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
        textColor = textView.getCurrentTextColor();
        return textView;
    }

    @Override
    protected View createLocation7View() {
        return ItemViewHelper.getInstance().createArrowView();
    }

    public ItemData getModel() {
        return mModel;
    }

    @Override
    protected void doUpdateUI(ArrowItemModel model) {
        titleView.setText(model.getTitleText());
        String text = model.getArrowText() != null ? model.getArrowText() : model.getSummary();
        setText(textView, text);
        textView.setTextColor(model.getStyle() == 1 ? Color.rgb(246, 87, 25) : textColor);
    }
}
