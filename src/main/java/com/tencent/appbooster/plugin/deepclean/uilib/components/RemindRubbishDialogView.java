/*
 * Reads apk_name, app_name and rubbish_size from the bundle and builds its layout in code: one
 * message and two buttons made by a single loop. Each button tells the listener the package and
 * the choice, then finishes the activity.
 */
package com.tencent.appbooster.plugin.deepclean.uilib.components;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.pluginsdk.DesktopBaseView;

import app.assistant.SizeFormatter;

/**
 * Desktop prompt after an app was removed: its leftover files and size, with clean and cancel.
 * Either choice is reported to the listener and closes the window.
 */
public class RemindRubbishDialogView extends DesktopBaseView {

	public interface OnRemindListener {
		void onRemindResult(String pkgName, boolean clean);
	}

	public RemindRubbishDialogView(Bundle bundle, final Activity activity, final OnRemindListener listener) {
		super(activity);
		final String pkg = bundle.getString("apk_name");
		String name = bundle.getString("app_name");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(activity);
		// The package name stands in when the bundle has no app name.
		message.setText(activity.getString(R.string.remind_rubbish_msg, name != null ? name : pkg,
				SizeFormatter.formatSize(bundle.getLong("rubbish_size"), false)));
		layout.addView(message);
		// The first pass makes the delete button (clean true) and the second the cancel button;
		// each listener captures its own final value.
		for (final boolean clean : new boolean[] { true, false }) {
			Button button = new Button(activity);
			button.setText(clean ? R.string.deepclean_delete : R.string.cancel);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called before the activity finishes; a null listener would
					// throw on the first tap.
					listener.onRemindResult(pkg, clean);
					activity.finish();
				}
			});
			layout.addView(button);
		}
		addView(layout);
	}
}
