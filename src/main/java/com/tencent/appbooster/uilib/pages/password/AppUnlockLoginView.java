/*
 * Unlock screen shown before a protected app opens. It checks a numeric or pattern entry against
 * the stored hash and reports success or a back request to a PasswordLoginView.LoginListener. init
 * reads the configured password type (1 numeric keypad, 2 pattern). It then builds a top area with
 * the app's icon and tip text plus the matching input view, and it must run before any input
 * callback. The view itself is the keypad and pattern listener. Failed attempts go through
 * PasswordTipsHelper, which may lock input, while a Handler runs delayed reveals, resets and a
 * once-per-second lock tip refresh.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.uilib.components.password.NumPasswordSelView;
import com.tencent.appbooster.uilib.components.password.NumView;
import com.tencent.appbooster.uilib.components.password.PasswordTipsHelper;
import com.tencent.appbooster.uilib.components.password.PatternView;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginIntent;
import com.tencent.tmsecure.common.PackageManagerUtil;

import java.util.List;

import app.assistant.AppHolder;
import app.assistant.PasswordHasher;

@SuppressLint("HandlerLeak")
public class AppUnlockLoginView extends LinearLayout implements
		NumView.NumListener, PatternView.PatternListener {

	/**
	 * Pattern and numeric messages use separate codes so one handler can serve whichever input
	 * type init built.
	 */
	private static final int MSG_SHOW_PATTERN_BOTTOM = 1;
	private static final int MSG_RESET_PATTERN = 2;

	private static final int MSG_SHOW_NUM_BOTTOM = 3;
	private static final int MSG_RESET_NUM = 4;

	/**
	 * Drives the lock-out loop: while input is locked, the handler reposts this message every
	 * second.
	 */
	private static final int MSG_TIPS_BLINK = 5;

	private PasswordPatternReigsterBottomView patternRegisterBottomView;
	private PasswordNumRegisterBottomView numRegisterBottomView;
	private NumPasswordSelView numPasswordSelView;

	private PasswordLoginView.LoginListener loginListener;
	private LinearLayout topView;
	private RelativeLayout contentView;
	private LinearLayout topInfoView;
	private TextView tipsView;

	/**
	 * Popup type read from AppConfigDao in init; 1 selects the numeric path, and the handler and
	 * lock branches treat any other value as pattern.
	 */
	private int passwordType;
	/**
	 * Used only to start the plugin activity when the keypad reports a forgotten password.
	 */
	private PluginBaseActivity pluginCallback;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PATTERN_BOTTOM:
				patternRegisterBottomView.showUp();
				break;
			case MSG_RESET_PATTERN:
				patternRegisterBottomView.clearPassword();
				patternRegisterBottomView.setInputEnable(true);
				setTips(R.string.pattern_password_draw_tips, false);
				break;
			case MSG_SHOW_NUM_BOTTOM:
				numRegisterBottomView.showUp();
				break;
			case MSG_RESET_NUM:
				numRegisterBottomView.setClickable(true);
				resetNumInput();
				break;
			case MSG_TIPS_BLINK:
				// While still locked, reschedule this same message one second later and refresh
				// the lock text, so the tip keeps updating until the lock ends.
				if (PasswordTipsHelper.isLocked()) {
					sendEmptyMessageDelayed(MSG_TIPS_BLINK, 1000);
					PasswordTipsHelper.showLockTips(tipsView);
				} else {
					// Lock has expired: zero the stored update time, then reset whichever input
					// this view shows so the user can try again.
					AppConfigDao.getInstance().setPUpdateTime(0);

					if (passwordType == 1) {
						sendEmptyMessage(MSG_RESET_NUM);
					} else {
						sendEmptyMessage(MSG_RESET_PATTERN);
					}
				}
				break;
			}
		}
	};

	/**
	 * Replaces whatever occupies the top container with the given view, sized to fill it.
	 */
	private void setTopView(View view) {
		topView.removeAllViews();
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topView.addView(view, params);
	}

	private void setBottomView(View view) {
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.removeAllViews();
		contentView.addView(view, params);
	}

	/**
	 * The numeric layout centers the icon in its parent, while the pattern layout pins it to the
	 * bottom center. The icon size is read as a dimension and truncated to whole pixels.
	 */
	private void setAppIcon(String packageName, int passwordType) {
		ImageView imageView = (ImageView) topInfoView
				.findViewById(R.id.image_icon_id);

		final float iconSize = AppHolder.app.getResources().getDimension(
				R.dimen.unlock_app_cion_size);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) iconSize, (int) iconSize);
		if (passwordType == 1) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageView.setLayoutParams(params);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageView.setLayoutParams(params);
		}

		PackageManager pm = AppHolder.app.getPackageManager();

		// If the package cannot be found, the icon simply stays without a background.
		try {
			ApplicationInfo installedApp = PackageManagerUtil.getApplicationInfo(pm,
					packageName, PackageManager.GET_META_DATA);
			Drawable logo = PackageManagerUtil.getApplicationIcon(pm, installedApp);
			imageView.setBackgroundDrawable(logo);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
	}

	/**
	 * Must be called once after inflation and before any input arrives, since every field the
	 * callbacks use is assigned here. Order matters: topInfoView and tipsView must exist before
	 * setTips or resetNumInput runs, and the bottom view is built before the lock check touches
	 * it.
	 */
	public void init(PasswordLoginView.LoginListener listener, String packageName,
			PluginBaseActivity activity) {
		this.loginListener = listener;
		this.pluginCallback = activity;

		passwordType = AppConfigDao.getInstance().getPopupType();

		topView = (LinearLayout) findViewById(R.id.top_id);
		contentView = (RelativeLayout) findViewById(R.id.content_id);

		topInfoView = (LinearLayout) AppHolder.inflate(
				R.layout.app_unlock_login_top_view, null);
		tipsView = (TextView) topInfoView.findViewById(R.id.num_top_desc_area);

		numPasswordSelView = (NumPasswordSelView) topInfoView
				.findViewById(R.id.num_sel_view_id);
		numPasswordSelView.init();

		setAppIcon(packageName, passwordType);
		setTopView(topInfoView);

		if (passwordType == 1) {
			numPasswordSelView.setVisibility(View.VISIBLE);

			numRegisterBottomView = (PasswordNumRegisterBottomView) AppHolder
					.inflate(R.layout.layout__num_password_register_bottom,
							null);
			numRegisterBottomView.init(this);
			setBottomView(numRegisterBottomView);
			// Kept hidden until MSG_SHOW_NUM_BOTTOM is handled, which defers showUp until after
			// init returns.
			numRegisterBottomView.setVisibility(View.INVISIBLE);

			numRegisterBottomView.setClickable(true);
			numRegisterBottomView.clear();
			resetNumInput();
			mHandler.sendEmptyMessage(MSG_SHOW_NUM_BOTTOM);
		} else if (passwordType == 2) {
			numPasswordSelView.setVisibility(View.INVISIBLE);

			patternRegisterBottomView = (PasswordPatternReigsterBottomView) AppHolder
					.inflate(R.layout.layout_password_register_bottom, null);
			patternRegisterBottomView.init(this);
			patternRegisterBottomView.showButton(false);
			setBottomView(patternRegisterBottomView);

			setTips(R.string.pattern_password_draw_tips, false);
			mHandler.sendEmptyMessage(MSG_SHOW_PATTERN_BOTTOM);
		}

		// A lock still running from earlier failures is honored on entry: input is disabled and
		// the once-per-second tip loop starts, and that loop re-enables input when the lock ends.
		if (PasswordTipsHelper.isLocked()) {
			mHandler.sendEmptyMessageDelayed(MSG_TIPS_BLINK, 1000);
			PasswordTipsHelper.showLockTips(tipsView);

			if (passwordType == 1) {
				numPasswordSelView.showPasswordError(null);
				numRegisterBottomView.setClickable(false);
			} else {
				patternRegisterBottomView.clearPassword();
				patternRegisterBottomView.setInputEnable(false);
			}
		}
	}

	/**
	 * Restores the neutral numeric prompt and clears the digits entered so far.
	 */
	private void resetNumInput() {
		setTips(R.string.num_password_login_input_tips, false);
		numPasswordSelView.clear();
	}

	public AppUnlockLoginView(Context context) {
		super(context);
	}

	public AppUnlockLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always reports the back press as consumed after notifying the listener.
	 */
	public boolean onBackPress() {
		loginListener.onBackRequested();
		return true;
	}

	@Override
	public void numViewDelete(int currlength) {
		numPasswordSelView.showInputLength(currlength);
	}

	@Override
	public void numViewBack() {
		onBackPress();
	}

	@Override
	public void numViewclick(int currlength) {
		numPasswordSelView.showInputLength(currlength);
	}

	@Override
	public void numViewInputfinish(String password) {
		// The entry is hashed with PasswordHasher and compared to the stored numeric hash. A match
		// notifies the listener, records the time and clears the error count.
		numPasswordSelView.showInputLength(NumView.LENGTH);
		if (AppConfigDao.getInstance().getNPackage()
				.equals(PasswordHasher.hashPassword(password))) {
			loginListener.onPasswordVerified();
			AppConfigDao.getInstance().updateNPackageTime();
			PasswordTipsHelper.resetErrorCount();
		} else {
			// On a mismatch the keypad is disabled and emptied first, so no digits can be typed
			// while the feedback shows.
			numRegisterBottomView.setClickable(false);
			numRegisterBottomView.clear();
			// If this failure reaches the lock threshold, show the lock tips and start the blink
			// loop. Otherwise show the red error tip and re-enable input only when the error
			// animation ends.
			if (PasswordTipsHelper.shouldLockOnError()) {
				numPasswordSelView.showPasswordError(null);
				PasswordTipsHelper.showLockTips(tipsView);
				mHandler.sendEmptyMessageDelayed(MSG_TIPS_BLINK, 1000);
			} else {
				setTips(R.string.num_password_input_error_tips, true);
				numPasswordSelView.showPasswordError(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mHandler.sendEmptyMessage(MSG_RESET_NUM);
					}
				});
			}
		}
	}

	@Override
	public void cellAdd(int x, int y, int count) {
		// We don't need it.
	}

	@Override
	public void passwordDrawFinish(String password, List<Integer> pattern) {
		// Same check as the numeric path, but against the stored pattern hash.
		if (AppConfigDao.getInstance().getPPackage()
				.equals(PasswordHasher.hashPassword(password))) {
			loginListener.onPasswordVerified();
			AppConfigDao.getInstance().updatePPackageTime();
			PasswordTipsHelper.resetErrorCount();
		} else {
			showPatternError(R.string.pattern_password_input_error_tips);
		}
	}

	/**
	 * Shared failure handling for a wrong pattern and a rejected draw. When locked, it clears and
	 * disables the grid and starts the blink loop. When not locked, it shows the red tip and error
	 * state, which MSG_RESET_PATTERN clears 2000 ms later.
	 */
	private void showPatternError(int tipsString) {
		if (PasswordTipsHelper.shouldLockOnError()) {
			PasswordTipsHelper.showLockTips(tipsView);
			patternRegisterBottomView.clearPassword();
			patternRegisterBottomView.setInputEnable(false);
			mHandler.sendEmptyMessageDelayed(MSG_TIPS_BLINK, 1000);
		} else {
			setTips(tipsString, true);
			patternRegisterBottomView.setErrorState();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN, 2000L);
		}
	}

	@Override
	public void passwordError(List<Integer> pattern) {
		showPatternError(R.string.pattern_password_draw_error_tips);
	}

	@Override
	public void inputStart() {
		// A new drawing cancels any pending reset, so the 2-second timer from the last failure
		// cannot wipe the pattern being drawn.
		mHandler.removeMessages(MSG_RESET_PATTERN);
	}

	@Override
	public void numViewForgotPassword() {
		// Leaves this screen through the back listener first, then starts the plugin activity with
		// this fixed id.
		numViewBack();

		final PluginIntent intent = new PluginIntent(8060933);
		pluginCallback.startPluginActivity(intent, false);
	}

	/**
	 * isError picks the red color; otherwise the normal tip color is used.
	 */
	private void setTips(int id, boolean isError) {
		tipsView.setText(id);
		if (isError) {
			tipsView.setTextColor(AppHolder.getColor(R.color.password_red));
		} else {
			tipsView.setTextColor(AppHolder
					.getColor(R.color.password_tip_text_color));
		}
	}
}
