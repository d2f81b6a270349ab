package com.tencent.appbooster.uilib.components.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.BaseDialog;
import com.tencent.appbooster.uilib.components.QLoadingView;

import java.util.List;

/**
 * Dialog with an icon or a spinner, a message and a row of buttons. The buttons are drawn from
 * the list again at show, so a list filled after construction is shown.
 */
public class CommonDialog extends BaseDialog {

	private final ImageView iconView;

	private final QLoadingView loadingView;

	private final TextView messageView;

	private final LinearLayout buttonRow;

	private List<DialogButton> buttons;

	public CommonDialog(Context context, String message, int icon) {
		super(context);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(context.getResources().getColor(R.color.uilib_dialog_bg));
		LinearLayout messageRow = new LinearLayout(context);
		iconView = new ImageView(context);
		loadingView = new QLoadingView(context, 1);
		loadingView.setVisibility(View.GONE);
		messageView = new TextView(context);
		messageView.setTextColor(context.getResources().getColor(R.color.uilib_text_color));
		messageView.setPadding(padding, 0, 0, 0);
		messageRow.addView(iconView);
		messageRow.addView(loadingView);
		messageRow.addView(messageView);
		root.addView(messageRow);
		buttonRow = new LinearLayout(context);
		buttonRow.setPadding(0, padding, 0, 0);
		root.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		setMessage(icon, message);
	}

	public CommonDialog(Context context, List<DialogButton> buttons, String message) {
		this(context, message, 0);
		setButtons(buttons);
	}

	/** Shows a spinner in place of the icon. */
	public void setLoadingStyle() {
		iconView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public void applyWaitingStyle() {
		setLoadingStyle();
	}

	public void setDismissOnTouch(boolean dismiss) {
		setCanceledOnTouchOutside(dismiss);
	}

	/** An icon id of 0 or less shows no icon. */
	public void setMessage(int icon, String message) {
		messageView.setText(message);
		if (icon > 0) {
			iconView.setImageResource(icon);
		}
		iconView.setVisibility(icon > 0 ? View.VISIBLE : View.GONE);
	}

	public void setButtons(List<DialogButton> buttons) {
		this.buttons = buttons;
		buttonRow.removeAllViews();
		if (buttons != null) {
			for (DialogButton model : buttons) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(4, 0, 4, 0);
				buttonRow.addView(DialogButton.bindButton(new Button(getContext()), model), params);
			}
		}
		buttonRow.setVisibility(buttonRow.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void show() {
		setButtons(buttons);
		super.show();
	}
}
