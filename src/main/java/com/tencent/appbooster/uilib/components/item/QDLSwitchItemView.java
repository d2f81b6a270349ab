package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.assistant.LockSwitchModel;

/**
 * Two-line row with a switch. A click flips the model's checked flag, then tells the listener.
 */
public class QDLSwitchItemView extends QAbsListRelativeItem<LockSwitchModel> {
    private TextView titleView;
    private TextView summaryView;
    private CompoundButton switchView;

    public QDLSwitchItemView(Context context) {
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
        switchView = asIndicator(new Switch(getContext()));
        return switchView;
    }

    @Override
    protected void onItemClicked() {
        mModel.setChecked(!mModel.isChecked());
        doUpdateUI(mModel);
        super.onItemClicked();
    }

    @Override
    protected void doUpdateUI(LockSwitchModel model) {
        titleView.setText(model.getTitleText());
        setText(summaryView, model.getSummary());
        switchView.setChecked(model.isChecked());
    }
}
