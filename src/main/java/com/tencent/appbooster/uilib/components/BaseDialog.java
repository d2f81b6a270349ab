package com.tencent.appbooster.uilib.components;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog with no system title.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
