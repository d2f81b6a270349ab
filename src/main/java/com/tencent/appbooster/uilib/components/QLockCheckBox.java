package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;

/** The lock check box of an app row. */
public class QLockCheckBox extends QCheckBox {

	public QLockCheckBox(Context context) {
		super(context);
	}

	public QLockCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
