/*
 * Puts an arrow text at location 6, left of the switch, shown only when the model asks;
 * highlighted models get a bold title.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.assistant.SlideLockSwitchModel;

/**
 * One-line row with an icon, a title, tips and a switch. A click flips the model's switch, then
 * tells the listener.
 */
public class QSLSwitchItemView extends QAbsListRelativeItem<SlideLockSwitchModel> {
    /**
     * No initializer: it is assigned while the superclass constructor runs, and an initializer
     * would run afterwards and reset it to null.
     */
    private TextView arrowView;

    public QSLSwitchItemView(Context context) {
        super(context, ICON | TITLE_SUMMARY | SWITCH);
    }

    @Override
    protected View createLocation6View() {
        arrowView = ItemViewHelper.getInstance().createArrowView();
        return arrowView;
    }

    @Override
    protected void doUpdateUI(SlideLockSwitchModel model) {
        super.doUpdateUI(model);
        titleView.setTypeface(null, model.isHighlight() ? Typeface.BOLD : Typeface.NORMAL);
        // Tips take priority over the summary; when both are null the line hides.
        setText(summaryView, model.getTips() != null ? model.getTips() : model.getSummary());
        arrowView.setVisibility(model.isShowArrow() ? VISIBLE : GONE);
    }
}
