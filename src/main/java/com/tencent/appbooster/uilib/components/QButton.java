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

	/** The art tells enabled, pressed and disabled apart. */
	public static void applyType(Button button, int type) {
		int background = type == 3 ? R.drawable.uilib_btn_warning
				: (type == 4 || type == 22) ? R.drawable.uilib_btn_normal : R.drawable.uilib_btn_primary;
		button.setBackgroundResource(background);
		button.setTextColor(button.getResources().getColorStateList(R.color.uilib_btn_text));
	}
}
