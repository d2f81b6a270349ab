/*
 * Adds no behaviour of its own: every argument (title, back flag, callback, bottom buttons) goes
 * unchanged to CommonOptionTemplate's constructor.
 */
package com.tencent.appbooster.uilib.templates;

import android.content.Context;

import com.tencent.appbooster.uilib.components.dialog.DialogButton;

import java.util.List;

/** Another name for CommonOptionTemplate (title bar, action, bottom buttons). */
public class TitleBarTemplate extends CommonOptionTemplate {

	public TitleBarTemplate(Context context, String title, boolean backEnabled, Callback callback, List<DialogButton> buttons) {
		super(context, title, backEnabled, callback, buttons);
	}
}
