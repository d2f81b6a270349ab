package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class QRadioBtn extends RadioButton {

	public QRadioBtn(Context context) {
		super(context);
	}

	public QRadioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
