/*
 * Gives the row views one shared look (background, padding and a minimum height), plus the icon
 * and button sizes and text views made by the shared factory. Sizes are in dp, turned to pixels
 * with the application context, so no view's context is needed.
 */
package com.tencent.appbooster.uilib.components.item;

import android.view.View;
import android.widget.TextView;

import com.tencent.appbooster.R;

import app.assistant.AppHolder;
import app.assistant.DensityUtil;
import app.assistant.TextViewFactory;

/**
 * Shared style and parts of the row views.
 */
public class ItemViewHelper {
    private static ItemViewHelper instance;

    /**
     * Creates the single instance lazily; synchronized so two threads asking at once still get the
     * same one.
     */
    public static synchronized ItemViewHelper getInstance() {
        if (instance == null) {
            instance = new ItemViewHelper();
        }
        return instance;
    }

    private int dp(float value) {
        return DensityUtil.dip2px(AppHolder.appContext, value);
    }

    public void applyItemStyle(View view) {
        view.setBackgroundResource(R.color.white);
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        view.setMinimumHeight(dp(56));
    }

    public int getIconSize() {
        return dp(40);
    }

    public int getButtonWidth() {
        return dp(80);
    }

    public TextView createTitleView() {
        return TextViewFactory.createListItemTitleTextView();
    }

    public TextView createSummaryView() {
        return TextViewFactory.createListItemSubTextView();
    }

    public TextView createTipsView() {
        return TextViewFactory.createTipsTextView();
    }

    public TextView createArrowView() {
        TextView arrow = createTipsView();
        arrow.setText(">");
        return arrow;
    }
}
