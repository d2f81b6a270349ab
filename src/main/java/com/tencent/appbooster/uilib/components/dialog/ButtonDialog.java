package com.tencent.appbooster.uilib.components.dialog;

import android.content.Context;

import java.util.List;

/** Another name for CommonDialog. */
public class ButtonDialog extends CommonDialog {

	public ButtonDialog(Context context, List<DialogButton> buttons, String message) {
		super(context, buttons, message);
	}
}
