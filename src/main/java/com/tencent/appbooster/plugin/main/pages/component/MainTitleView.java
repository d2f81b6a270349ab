/*
 * Builds its three children in code, with the title taking the width the buttons leave. The two
 * modes only change the title text and the buttons' visibility, and the click listeners are set
 * separately and kept across mode changes.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;

/**
 * Title bar of the main screen: back button, title and menu button. The initial mode shows the
 * app name and the menu button, the sub mode a title and the back button.
 */
public class MainTitleView extends LinearLayout {
    private Button backButton;
    private TextView titleText;
    private Button menuButton;

    public MainTitleView(Context context) {
        super(context);
        init(context);
    }

    public MainTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        backButton.setText(R.string.main_title_back);
        titleText = new TextView(context);
        // setTextSize with one argument uses sp, so this follows the user's font scale.
        titleText.setTextSize(20);
        titleText.setTextColor(getResources().getColor(R.color.main_title_text));
        menuButton = new Button(context);
        menuButton.setText(R.string.main_title_menu);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the title fill the space between the buttons.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts in init mode, so the back button is hidden from the start.
        turnToInitMode();
    }

    public void setMenuBtnListener(View.OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    public void setBackBtnListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setMenuButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's space, so the title does not shift when it hides.
        menuButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void turnToInitMode() {
        titleText.setText(R.string.app_name);
        // GONE frees the back button's width, so the app name starts at the left edge.
        backButton.setVisibility(View.GONE);
        menuButton.setVisibility(View.VISIBLE);
    }

    public void turnToSubMode(String title) {
        titleText.setText(title);
        backButton.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike the back button in init mode, keeps the right-hand space reserved.
        menuButton.setVisibility(View.INVISIBLE);
    }
}
