package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button of a page's bottom operation area.
 */
public class QOpButton extends QButton {

	public QOpButton(Context context) {
		super(context);
	}

	public QOpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setButtonText(String text) {
		setText(text);
	}
}
