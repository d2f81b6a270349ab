package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.assistant.CheckableItem;

/**
 * Row with an icon, title, size, a secondary line (tips) and a check box. A click flips the
 * model's checked flag, then tells the listener.
 */
public class QDLCheckItemView extends QAbsListRelativeItem<CheckableItem> {
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView tipsView;
    private CheckBox checkBox;

    public QDLCheckItemView(Context context) {
        super(context);
    }

    public QDLCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        tipsView = ItemViewHelper.getInstance().createSummaryView();
        return tipsView;
    }

    @Override
    protected View createLocation6View() {
        sizeView = ItemViewHelper.getInstance().createTipsView();
        return sizeView;
    }

    @Override
    protected View createLocation7View() {
        checkBox = asIndicator(new CheckBox(getContext()));
        return checkBox;
    }

    @Override
    protected void onItemClicked() {
        mModel.setChecked(!mModel.isChecked());
        doUpdateUI(mModel);
        super.onItemClicked();
    }

    @Override
    protected void doUpdateUI(CheckableItem model) {
        updateLocation1IconView(iconView, model.getIconDrawable(), model.getIconBinder(), null);
        titleView.setText(model.getTitleText());
        setText(tipsView, model.getTips());
        setText(sizeView, model.getSummary());
        checkBox.setChecked(model.isChecked());
    }
}
