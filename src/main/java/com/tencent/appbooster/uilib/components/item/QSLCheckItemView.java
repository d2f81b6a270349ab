package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * One-line row with a check box (or a radio, through setCheckBoxBackground). A click flips the
 * model's checked flag, then tells the listener.
 */
public class QSLCheckItemView extends QAbsListRelativeItem<ItemData> {
    private TextView titleView;
    private CheckBox checkBox;

    public QSLCheckItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation2View() {
        titleView = ItemViewHelper.getInstance().createTitleView();
        return titleView;
    }

    @Override
    protected View createLocation7View() {
        checkBox = asIndicator(new CheckBox(getContext()));
        return checkBox;
    }

    public void setCheckBoxBackground(int drawableRes) {
        checkBox.setButtonDrawable(drawableRes);
    }

    @Override
    protected void onItemClicked() {
        mModel.setChecked(!mModel.isChecked());
        doUpdateUI(mModel);
        super.onItemClicked();
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        titleView.setText(model.getTitleText());
        checkBox.setChecked(model.isChecked());
    }
}
