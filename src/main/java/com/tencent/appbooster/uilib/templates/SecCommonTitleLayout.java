/*
 * A RelativeLayout that inflates its own title-bar children into itself and offers setters for
 * their text, visibility and click listeners. The constructor looks up each child once. Every
 * setter works on those cached references, so the inflated layout must contain all four ids.
 */
package com.tencent.appbooster.uilib.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;

/**
 * Title bar: a back button on the left, the title in the middle, an action button on the right
 * and a line under it. Its children come from layout_title_bar.
 */
public class SecCommonTitleLayout extends RelativeLayout {

	private TextView titleText;

	/**
	 * Package-private, unlike the title and line fields, so code in this package can reach the
	 * buttons directly.
	 */
	Button leftButton;

	Button rightButton;

	private View lineView;

	public SecCommonTitleLayout(Context context) {
		this(context, null);
	}

	public SecCommonTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this (true) makes the inflated children descendants of this layout, which
		// lets findViewById below find them. The casts fail if those ids hold other widget types.
		LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
		titleText = (TextView) findViewById(R.id.title_text);
		leftButton = (Button) findViewById(R.id.left_button_area);
		rightButton = (Button) findViewById(R.id.right_button_area);
		lineView = findViewById(R.id.line_id);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button also gives up its space in the
	 * RelativeLayout.
	 */
	public void setLeftBtnVisible(boolean visible) {
		leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightBtnVisible(boolean visible) {
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLineVisible(boolean visible) {
		lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	public void setLeftOnClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightOnClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
}
