package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.assistant.ItemData;

/**
 * One-line row with an icon and a button; the button text is the tips. A click on the button tells the listener with position 1.
 */
public class QSLIconButtonItemView extends QAbsListRelativeItem<ItemData> {
    private ImageView iconView;
    private TextView titleView;
    private Button button;

    public QSLIconButtonItemView(Context context) {
        super(context);
    }

    @Override
    protected View createLocation1View() {
        iconView = new ImageView(getContext());
        return iconView;
    }

    @Override
    protected View createLocation2View() {
        titleView = ItemViewHelper.getInstance().createTitleView();
        return titleView;
    }

    @Override
    protected View createLocation7View() {
        button = createButton();
        return button;
    }

    @Override
    protected void doUpdateUI(ItemData model) {
        updateLocation1IconView(iconView, model.getIconDrawable(), model.getIconBinder(), null);
        titleView.setText(model.getTitleText());
        button.setText(model.getTips());
    }
}
