package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.assistant.SlideLockSwitchModel;

/**
 * One-line row with an icon, a title, tips and a switch. A click flips the model's switch, then
 * tells the listener.
 */
public class QSLSwitchItemView extends QAbsListRelativeItem<SlideLockSwitchModel> {
    private ImageView iconView;
    private TextView titleView;
    private TextView arrowView;
    private TextView tipsView;
    private CompoundButton switchView;

    public QSLSwitchItemView(Context context) {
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
        tipsView = ItemViewHelper.getInstance().createSummaryView();
        return tipsView;
    }

    @Override
    protected View createLocation6View() {
        arrowView = ItemViewHelper.getInstance().createArrowView();
        return arrowView;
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
    protected void doUpdateUI(SlideLockSwitchModel model) {
        updateLocation1IconView(iconView, model.getIconDrawable(), model.getIconBinder(), null);
        titleView.setText(model.getTitleText());
        titleView.setTypeface(null, model.isHighlight() ? Typeface.BOLD : Typeface.NORMAL);
        setText(tipsView, model.getTips() != null ? model.getTips() : model.getSummary());
        arrowView.setVisibility(model.isShowArrow() ? VISIBLE : GONE);
        switchView.setChecked(model.isSwitchOn());
    }
}
