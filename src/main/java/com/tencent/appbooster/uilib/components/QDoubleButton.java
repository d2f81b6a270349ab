package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.widget.LinearLayout;

import app.assistant.ButtonModel;

/**
 * Two buttons side by side, each half the width.
 */
public class QDoubleButton extends LinearLayout {

	public QButton leftButton;

	public QButton rightButton;

	public QDoubleButton(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		leftButton = new QButton(context);
		rightButton = new QButton(context);
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(4, 0, 4, 0);
		addView(leftButton, params);
		addView(rightButton, new LayoutParams(params));
	}

	public void setModels(ButtonModel left, ButtonModel right) {
		leftButton.setModel(left);
		rightButton.setModel(right);
	}
}
