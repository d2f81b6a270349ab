package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.appbooster.R;

import java.util.List;

/**
 * A white panel holding a column of views.
 */
public class QRoundedPanel extends LinearLayout {

	public QRoundedPanel(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.uilib_dialog_bg));
	}

	public void setViewList(List<View> views) {
		removeAllViews();
		for (View view : views) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
