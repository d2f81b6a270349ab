package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * Row with a title and an edit field; the summary is the field's hint.
 */
public class SimpleEditTextView extends QAbsListRelativeItem<ItemData> {
    private TextView titleView;
    private EditText editText;

    public SimpleEditTextView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation3View() {
        titleView = ItemViewHelper.getInstance().createTitleView();
        return titleView;
    }

    @Override
    protected View createLocation4View() {
        editText = new EditText(getContext());
        return editText;
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        titleView.setText(model.getTitleText());
        editText.setHint(model.getSummary());
    }
}
