package com.tencent.appbooster.uilib.components.dialog;

import android.content.Context;

import java.util.List;

/** Another name for CommonDialog. */
public class AppDialog extends CommonDialog {

	public AppDialog(Context context, String message, int icon) {
		super(context, message, icon);
	}

	public AppDialog(Context context, List<DialogButton> buttons, String message) {
		super(context, buttons, message);
	}

	public void setup() {
		setLoadingStyle();
	}
}
