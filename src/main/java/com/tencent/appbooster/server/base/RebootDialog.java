/*
 * Shows a centered dialog with an optional title, a message, an optional countdown line and one
 * button, all from layout_reboot_dialog. The constructor inflates the layout, finds its views and
 * styles the message and countdown text in code; onCreate sizes the window and attaches the
 * content with a width based on the screen. Text and button setters only update the views, while
 * show decides which rows are visible from the text present at that moment, so setters meant to
 * affect visibility must run before show. An optional listener runs after the default back-key
 * handling.
 */
package com.tencent.appbooster.server.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.tencent.appbooster.R;

import app.assistant.DensityUtil;

/**
 * 重启对话框
 */
public class RebootDialog extends Dialog {

	private TextView titleText, contentText, countDownText, buttonOne;
	private LinearLayout contentView, titleLayout, buttonOneLayout, contentLayout;
	private Context mContext;
	private ImageView titleIcon;

	public RebootDialog(Context context) {
		super(context);
		// requestWindowFeature must come before content is set; it runs in the constructor because
		// setContentView is called only in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.null_color);

		mContext = context;
		// Inflated with a null parent, so the root's XML layout params are not applied; onCreate
		// attaches it with explicit params instead.
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_reboot_dialog, null);
		titleLayout = (LinearLayout) contentView.findViewById(R.id.dialog_title_layout);
		titleIcon = (ImageView) contentView.findViewById(R.id.dialog_title_icon);
		titleText = (TextView) contentView.findViewById(R.id.dialog_title_text);
		contentLayout = (LinearLayout) contentView.findViewById(R.id.dialog_content_layout);
		contentText = (TextView) contentView.findViewById(R.id.dialog_content_text);
		countDownText = (TextView) contentView.findViewById(R.id.dialog_count_down_text);
		buttonOneLayout = (LinearLayout) contentView.findViewById(R.id.dialog_button_one_layout);
		buttonOne = (TextView) contentView.findViewById(R.id.dialog_button_one);

		LayoutParams contentTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentTextParams.gravity = Gravity.CENTER;
		// Margins are given in dp and converted to pixels with DensityUtil.dp2px so they scale
		// with screen density.
		contentTextParams.leftMargin = DensityUtil.dp2px(mContext, 20);
		contentTextParams.rightMargin = DensityUtil.dp2px(mContext, 20);
		contentTextParams.topMargin = DensityUtil.dp2px(mContext, 20);
		contentTextParams.bottomMargin = DensityUtil.dp2px(mContext, 20);
		contentText.setLayoutParams(contentTextParams);
		contentText.setTextSize(15);
		contentText.setTextColor(0xff000000);

		LayoutParams countDownTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countDownTextParams.gravity = Gravity.RIGHT;
		countDownTextParams.leftMargin = DensityUtil.dp2px(mContext, 20);
		countDownTextParams.rightMargin = DensityUtil.dp2px(mContext, 20);
		countDownTextParams.bottomMargin = DensityUtil.dp2px(mContext, 20);
		countDownText.setLayoutParams(countDownTextParams);
		countDownText.setTextSize(12);
		countDownText.setTextColor(0xffaaaaaa);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window fills the screen in both directions, and the content is centered inside it.
		params.height = LayoutParams.MATCH_PARENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		// Content width is screen width minus 30dp: on a 1080-pixel-wide display where dp2px(30)
		// returns 90, it is 990 pixels.
		LayoutParams contentParams = new LayoutParams(width-DensityUtil.dp2px(mContext, 30), LayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.CENTER;
		super.setContentView(contentView, contentParams);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setMessage(CharSequence message) {
		contentText.setText(message);
	}

	public void setCountDownText(CharSequence s) {
		countDownText.setText(s);
	}

	public void setPositiveButton(String title, android.view.View.OnClickListener listener) {
		// The button row is made visible whenever a button is configured through this call.
		buttonOneLayout.setVisibility(View.VISIBLE);
		buttonOne.setText(title);
		buttonOne.setOnClickListener(listener);
	}

	public void setButtonOneEnabled(boolean enabled) {
		// Black text when enabled and gray when disabled, the same gray as the countdown text.
		if (enabled) {
			buttonOne.setTextColor(0xFF000000);
		} else {
			buttonOne.setTextColor(0xFFAAAAAA);
		}

		buttonOne.setEnabled(enabled);
	}

	@Override
	public void show() {
		// With no title the title row is hidden and the content area uses a different background
		// drawable than when a title is shown.
		if (titleText.getText() == null || titleText.getText().equals("")) {
			titleLayout.setVisibility(View.GONE);
			contentLayout.setBackgroundResource(R.drawable.popup_title_or_content_bg_default);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			contentLayout.setBackgroundResource(R.drawable.popup_content_bg_default);
		}

		// The countdown row is only ever hidden, never made visible again, so text set after a
		// show with empty countdown text stays hidden.
		if (countDownText != null) {
			if (countDownText.getText() == null || countDownText.getText().equals("")) {
				countDownText.setVisibility(View.GONE);
			}
		}

		super.show();

	}

	@Override
	public void onBackPressed() {
		// Default handling runs first, then the listener, if one was set.
		super.onBackPressed();
		if (backPressListener != null) {
			backPressListener.onClick();
		}
	}

	/**
	 * Optional; null means back presses get only the default handling.
	 */
	private OnBackPressedListener backPressListener;

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		backPressListener = listener;
	}

	public interface OnBackPressedListener {
		void onClick();
	}
}
