package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;

/**
 * Placeholder of an empty page: a text with an optional picture above it.
 */
public class BackgroundView extends LinearLayout {

	public BackgroundView(Context context, String text, Drawable picture) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(getResources().getColor(R.color.uilib_text_color));
		textView.setCompoundDrawablesWithIntrinsicBounds(null, picture, null, null);
		addView(textView);
	}
}
