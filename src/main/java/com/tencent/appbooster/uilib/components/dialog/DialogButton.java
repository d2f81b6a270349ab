/*
 * Holds a button's text, style type, enabled flag and click listener, and draws them through
 * bindButton. Binding remembers the button, so each later setter redraws it at once; before any
 * bind the setters only store the value.
 */
package com.tencent.appbooster.uilib.components.dialog;

import android.view.View;
import android.widget.Button;

import com.tencent.appbooster.uilib.components.QButton;
import com.tencent.appbooster.uilib.components.QOpButton;

/**
 * A dialog or bottom-bar button: text, style type (see QButton) and click listener. Changes reach
 * the button it was last bound to.
 */
public class DialogButton {

	private String text;

	private int type;

	private boolean enabled = true;

	private final View.OnClickListener listener;

	/**
	 * Button of the last bind; binding the model to another button stops updates to this one.
	 */
	private Button bound;

	public DialogButton(String text, int type, View.OnClickListener listener) {
		this.text = text;
		this.type = type;
		this.listener = listener;
	}

	public void setText(String text) {
		this.text = text;
		rebind();
	}

	public void setType(int type) {
		this.type = type;
		rebind();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		rebind();
	}

	private void rebind() {
		if (bound != null) {
			bindButton(bound, this);
		}
	}

	/** Draws the model on the button and returns the button. */
	public static Button bindButton(Button button, DialogButton model) {
		model.bound = button;
		button.setText(model.text);
		QButton.applyType(button, model.type);
		button.setEnabled(model.enabled);
		button.setOnClickListener(model.listener);
		return button;
	}

	public static QOpButton bindOpButton(QOpButton button, DialogButton model) {
		// bindButton returns the very button it was given, so this cast always holds.
		return (QOpButton) bindButton(button, model);
	}
}
