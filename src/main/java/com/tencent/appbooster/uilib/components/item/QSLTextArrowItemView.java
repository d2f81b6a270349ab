/*
 * Keeps the text view's starting color so that a row reused after a style 1 model goes back to it;
 * the summary the base put in the text is replaced by the arrow text when there is one.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.graphics.Color;

import app.assistant.ArrowItemModel;
import app.assistant.ItemData;

/**
 * One-line row with a text and an arrow. The text is the arrow text, else the summary; style 1
 * highlights it.
 */
public class QSLTextArrowItemView extends QAbsListRelativeItem<ArrowItemModel> {
    private int textColor;

    public QSLTextArrowItemView(Context context) {
        super(context, TITLE | TEXT | ARROW);
        // Read after the superclass constructor built textView, before any model has changed its
        // color.
        textColor = textView.getCurrentTextColor();
    }

    public ItemData getModel() {
        return mModel;
    }

    @Override
    protected void doUpdateUI(ArrowItemModel model) {
        super.doUpdateUI(model);
        String text = model.getArrowText() != null ? model.getArrowText() : model.getSummary();
        setText(textView, text);
        textView.setTextColor(model.getStyle() == 1 ? Color.rgb(246, 87, 25) : textColor);
    }
}
