package com.tencent.appbooster.uilib.components;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.appbooster.R;

/**
 * Dialog showing one message; back cancels it.
 */
public class MessageDialog extends BaseDialog {

	private TextView messageView;

	public MessageDialog(Activity activity) {
		super(activity);
		messageView = new TextView(activity);
		int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
		messageView.setPadding(padding, padding, padding, padding);
		messageView.setTextColor(activity.getResources().getColor(R.color.uilib_text_color));
		messageView.setBackgroundColor(activity.getResources().getColor(R.color.uilib_dialog_bg));
		setContentView(messageView);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
