package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.tencent.appbooster.R;

import app.assistant.ButtonModel;

/**
 * Button styled by a type code: 3 (stop or delete) is red, 4 (cancel) and 22 (skip) grey, the
 * others green.
 */
public class QButton extends Button {

	public QButton(Context context) {
		super(context);
		setButtonByType(1);
	}

	public QButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonByType(1);
	}

	public void setModel(ButtonModel model) {
		setText(model.getText());
		setButtonByType(model.getType());
		setOnClickListener(model.getOnClickListener());
	}

	public void setButtonByType(int type) {
		applyType(this, type);
	}

	/** A running button shows it is busy and takes no clicks. */
	public void setRunning(boolean running) {
		setEnabled(!running);
	}

	public static void applyType(Button button, int type) {
		int color = type == 3 ? R.color.uilib_button_warning
				: (type == 4 || type == 22) ? R.color.uilib_button_normal : R.color.uilib_button_primary;
		button.setBackgroundColor(button.getResources().getColor(color));
		button.setTextColor(button.getResources().getColor(R.color.uilib_title_text_color));
	}
}
