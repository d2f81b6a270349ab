package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class QEditTextSimple extends EditText {

	public QEditTextSimple(Context context) {
		super(context);
	}

	public QEditTextSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}
}
