/*
 * Hosts a PasswordProtectView inside the PasswordBaseView content area for the non-registration
 * flow, with a single OK button and no skip. init inflates and configures the form, adds it
 * hidden, then posts a message whose handler slides it into view. Whether the user confirms or
 * skips, the result leads back through the register listener's onPageBack.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;

import app.assistant.AppHolder;

/**
 * 密码保护界面
 */
@SuppressLint("HandlerLeak")
public class PasswordProtectedView extends PasswordBaseView
										implements PasswordProtectView.ProtectSetListener {
	private static final int MSG_SHOW_VIEW = 0;
	private PasswordProtectView protectView;
	
	public PasswordProtectedView(Context context) {
		super(context);
	}

	public PasswordProtectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordProtectedView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void init(RegisgerPage.RegisterListener registerListener, Activity activity) {
		super.init(registerListener);
		// Inflates a separate form instance; it is configured with isFromRegister false, so only
		// the OK button appears.
		protectView = (PasswordProtectView) AppHolder.inflate(R.layout.layout_password_protect_set, null);
		protectView.init(activity, this, false);
		// Kept invisible until showUp makes it visible while starting the slide-in.
		protectView.setVisibility(View.INVISIBLE);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentView.addView(protectView, params);
		// Posting defers showUp until the handler runs on a later looper pass, instead of calling
		// it inside init.
		mHandler.sendEmptyMessage(MSG_SHOW_VIEW);
	}
	
	/**
	 * Created during field initialisation, so it binds to the looper of the thread that constructs
	 * the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_VIEW:
				protectView.showUp();
				break;
			}
		}
	};

	@Override
	public void numViewBackPress() {
	}

	@Override
	protected void beforeSavePassword(int index) {
	}

	@Override
	public void protectSetFinish(boolean isConfirm) {
		// isConfirm is not examined, so confirming and skipping both return to the previous page.
		onBackPress();
	}
	
	public void onBackPress() {
		super.registerListener.onPageBack();
	}
}
