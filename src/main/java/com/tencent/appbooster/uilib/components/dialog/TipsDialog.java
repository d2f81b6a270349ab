/*
 * Adds no behavior: the context, buttons and message go straight to the CommonDialog constructor.
 */
package com.tencent.appbooster.uilib.components.dialog;

import android.content.Context;

import java.util.List;

/** Another name for CommonDialog. */
public class TipsDialog extends CommonDialog {

	public TipsDialog(Context context, List<DialogButton> buttons, String message) {
		super(context, buttons, message);
	}
}
