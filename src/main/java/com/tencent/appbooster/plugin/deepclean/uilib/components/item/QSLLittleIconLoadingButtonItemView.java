/*
 * List row that shows an icon, a title, a tips line and an action button in the numbered slots of
 * the base relative item, filled from a LoadingButtonItemModel. Each create method builds its
 * slot's view once and keeps it in a field. doUpdateUI later writes the model's values into those
 * fields, so it depends on the slots having been created first. The button's running state follows
 * the model's loading flag and is switched off when the row leaves the window.
 */
package com.tencent.appbooster.plugin.deepclean.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.uilib.components.QButton;
import com.tencent.appbooster.uilib.components.item.ItemViewHelper;
import com.tencent.appbooster.uilib.components.item.QAbsListRelativeItem;

import app.assistant.LoadingButtonItemModel;

public class QSLLittleIconLoadingButtonItemView extends QAbsListRelativeItem<LoadingButtonItemModel> {

    public QSLLittleIconLoadingButtonItemView(Context context) {
        super(context);
        // The transparent background is set after applyItemStyle, so it is the last background
        // applied. The second constructor repeats the same order.
        ItemViewHelper.getInstance().applyItemStyle(this);

        setBackgroundResource(android.R.color.transparent);
    }

    public QSLLittleIconLoadingButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ItemViewHelper.getInstance().applyItemStyle(this);

        setBackgroundResource(android.R.color.transparent);
    }

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mTipsView;
    private QButton actionButton;

    /* Location 1 */
    @Override
    protected View createLocation1View() {
        mIconView = new ImageView(getContext());
        return mIconView;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        // Square icon: width and height both use the helper's icon size.
        return new RelativeLayout.LayoutParams(ItemViewHelper.getInstance().getIconSize(),
                ItemViewHelper.getInstance().getIconSize());
    }

    /* Location 2 */
    @Override
    protected View createLocation2View() {
        mTitleView = ItemViewHelper.getInstance().createTitleView();
        return mTitleView;
    }

    /* Location 6 */
    @Override
    protected View createLocation6View() {
        mTipsView = ItemViewHelper.getInstance().createTipsView();
        return mTipsView;
    }

    /* Location 7 */
    @Override
    protected View createLocation7View() {
        actionButton = new QButton(getContext());
        // Forwards button clicks to the model's listener, if one is set, passing 1 as the
        // position. mModel is read at click time, so the model bound most recently is the one
        // reported.
        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mModel.getItemClickListener() != null)
                    mModel.getItemClickListener().onItemClick(mModel, 1);
            }
        });
        // The button starts out running until doUpdateUI applies the model's loading flag.
        actionButton.setRunning(true);
        return actionButton;
    }

    @Override
    protected RelativeLayout.LayoutParams createLocation7LayoutParams() {
        // Fixed width taken from the helper; the height wraps the content.
        return new RelativeLayout.LayoutParams(ItemViewHelper.getInstance().getButtonWidth(),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void doUpdateUI(LoadingButtonItemModel model) {
        // The icon goes through the base class helper with the model's icon, binder and tag, not a
        // direct setImage call.
        updateLocation1IconView(mIconView, model.getIcon(), model.getIconBinder(), model.getIconTag());
        mTitleView.setText(model.getTitle());
        mTipsView.setText(model.getTips());
        actionButton.setButtonByType(model.getButtonType());
        actionButton.setText(model.getButtonText());
        actionButton.setRunning(model.isLoading());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the button's running state before the base class handles the detach.
        actionButton.setRunning(false);
        super.onDetachedFromWindow();
    }

}
