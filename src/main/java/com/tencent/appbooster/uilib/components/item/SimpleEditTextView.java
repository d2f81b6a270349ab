/*
 * Puts an edit field at location 4 in place of the summary; summaryView stays null, so the base
 * sets only the title and this class sets the hint.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.assistant.ItemData;

/**
 * Row with a title and an edit field; the summary is the field's hint.
 */
public class SimpleEditTextView extends QAbsListRelativeItem<ItemData> {
    /**
     * No initializer, so the value set while the superclass constructor runs is kept.
     */
    private EditText editText;

    public SimpleEditTextView(Context context) {
        super(context, TITLE_SUMMARY);
    }

    @Override
    protected View createLocation4View() {
        editText = new EditText(getContext());
        return editText;
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        super.doUpdateUI(model);
        editText.setHint(model.getSummary());
    }
}
