/*
 * Change-password screen: the user first proves the current password, then moves on to registering
 * a new one through PasswordBaseView. The stored popup type decides whether that check uses the
 * keypad or the pattern grid. Two anonymous listeners receive keypad and pattern events and
 * compare hashes with the stored ones. A Handler runs the reveal animation, the delayed 2-second
 * resets after a failure and the type selector reveal. On success, onPasswordVerified decides
 * whether to offer a type choice or go straight to registering the same type.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.password.NumView;
import com.tencent.appbooster.uilib.components.password.PatternView;

import java.util.List;

import app.assistant.AppHolder;
import app.assistant.PasswordHasher;

public class ChangePasswordView extends PasswordBaseView {

	private static final int MSG_SHOW_PATTERN_TOP = 1;
	private static final int MSG_RESET_PATTERN = 2;

	private static final int MSG_SHOW_NUM_TOP = 3;
	private static final int MSG_RESET_NUM = 4;

	private static final int MSG_SHOW_TYPE_SEL = 5;

	public ChangePasswordView(Context context) {
		super(context);
	}

	public ChangePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangePasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Top preview and bottom grid for the pattern path; built only when the popup type is 2.
	 */
	private PasswordPatternTopView patternTopView2;
	private PasswordPatternReigsterBottomView patternBottomView2;

	/**
	 * Numeric counterparts, built only when the popup type is 1.
	 */
	private PasswordNumTopView numTopView2;
	private PasswordNumRegisterBottomView numBottomView2;

	/**
	 * Created only after a successful check when both password kinds are stored.
	 */
	private PasswordTypeSelView passwordTypeSelView;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PATTERN_TOP:
				patternTopView2.showTop();
				patternBottomView2.showUp();
				break;
			// Clears the drawn pattern and resets the preview, passing whether the grid is back at
			// first input so the preview matches it.
			case MSG_RESET_PATTERN:
				patternBottomView2.clearPassword();
				patternTopView2.resetShortView(patternBottomView2
						.isFirstInput());
				patternTopView2.setTips(R.string.change_password_tip, false);
				break;
			case MSG_SHOW_NUM_TOP:
				numTopView2.showTop();
				numBottomView2.showUp();
				break;
			case MSG_RESET_NUM:
				numBottomView2.setClickable(true);
				numTopView2.clear();
				numTopView2.setTips(R.string.change_password_tip, false);
				break;
			case MSG_SHOW_TYPE_SEL:
				showBottomAnim(passwordTypeSelView);
				break;
			}
		}
	};

	private void setTopView(View view) {
		topView.removeAllViews();
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topView.addView(view, params);
	}

	@Override
	public void init(RegisgerPage.RegisterListener registerListener) {
		// super.init must run first, because topView, contentView and registerListener are not
		// declared in this class and are used right after.
		super.init(registerListener);

		int passwordType = AppConfigDao.getInstance().getPopupType();

		if (passwordType == 1) {

			numTopView2 = (PasswordNumTopView) AppHolder.inflate(
					R.layout.layout_password_num_top, null);
			numTopView2.init();
			setTopView(numTopView2);

			numBottomView2 = (PasswordNumRegisterBottomView) AppHolder.inflate(
					R.layout.layout__num_password_register_bottom, null);
			numBottomView2.init(numListener);
			setBottomView(numBottomView2);
			// Both halves start invisible and are revealed together by MSG_SHOW_NUM_TOP after init
			// returns.
			numTopView2.setVisibility(View.INVISIBLE);
			numBottomView2.setVisibility(View.INVISIBLE);

			numBottomView2.setClickable(true);
			numBottomView2.clear();
			numTopView2.reset();
			numTopView2.setTips(R.string.change_password_tip, false);
			numTopView2.setVisibility(View.INVISIBLE);
			numBottomView2.setVisibility(View.INVISIBLE);
			mHandler.sendEmptyMessage(MSG_SHOW_NUM_TOP);

		} else if (passwordType == 2) {
			patternTopView2 = (PasswordPatternTopView) AppHolder.inflate(
					R.layout.layout_password_top_view, null);
			patternTopView2.init();
			patternTopView2.setVisibility(View.INVISIBLE);
			// true puts the preview in its first-input state, matching a freshly created grid.
			patternTopView2.resetShortView(true);
			patternTopView2.setTips(R.string.change_password_tip, false);

			setTopView(patternTopView2);

			patternBottomView2 = (PasswordPatternReigsterBottomView) AppHolder
					.inflate(R.layout.layout_password_register_bottom, null);
			patternBottomView2.init(patternListener);
			patternBottomView2.showButton(false);
			setBottomView(patternBottomView2);

			mHandler.sendEmptyMessage(MSG_SHOW_PATTERN_TOP);
		}
	}

	private void setBottomView(View view) {
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.removeAllViews();
		contentView.addView(view, params);
	}

	private NumView.NumListener numListener = new NumView.NumListener() {

		@Override
		public void numViewDelete(int currlength) {
			numTopView2.numClick(currlength);
		}

		@Override
		public void numViewBack() {
			onBackPress();
		}

		@Override
		public void numViewclick(int currlength) {
			numTopView2.numClick(currlength);
		}

		@Override
		public void numViewInputfinish(String password) {
			numTopView2.numClick(NumView.LENGTH);
			// Hash the entry and compare it with the stored numeric hash. A match continues with
			// type 1; otherwise the keypad is disabled and cleared, and the neutral tip returns
			// once the error animation ends.
			if (AppConfigDao.getInstance().getNPackage()
					.equals(PasswordHasher.hashPassword(password))) {
				onPasswordVerified(1);
			} else {
				numBottomView2.setClickable(false);
				numBottomView2.clear();
				numTopView2.showPasswordLoginError(new AnimationListener() {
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

		@Override
		public void numViewForgotPassword() {
			// do nothing
		}
	};

	@Override
	public void numViewBackPress() {
		onBackPress();
	}

	public void onBackPress() {
		registerListener.onBack();
	}

	private PatternView.PatternListener patternListener = new PatternView.PatternListener() {
		@Override
		public void cellAdd(int x, int y, int count) {
			// Moves the preview's progress marker to the number of cells drawn so far.
			patternTopView2.setPointRight(count);
		}

		@Override
		public void passwordDrawFinish(String password, List<Integer> pattern) {
			if (AppConfigDao.getInstance().getPPackage()
					.equals(PasswordHasher.hashPassword(password))) {
				onPasswordVerified(2);
			} else {
				// Wrong pattern: mark it on the preview and the grid, then reset after 2000 ms
				// unless inputStart cancels the reset.
				patternTopView2.setPasswordLoginError(pattern);
				patternBottomView2.setErrorState();
				mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN, 2000L);
			}
		}

		@Override
		public void passwordError(List<Integer> pattern) {
			// A draw rejected by the pattern view flags its points and sends the grid back to
			// first input before the same delayed reset.
			patternTopView2.setPointError(pattern);
			patternBottomView2.setFirstInput();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN, 2000L);
		}

		@Override
		public void inputStart() {
			mHandler.removeMessages(MSG_RESET_PATTERN);
		}
	};

	/**
	 * Both hashes non-null means a numeric and a pattern password are both stored, so the views
	 * animate out and a type selector replaces them; its choice starts registration. With only one
	 * stored, registration starts directly with the type just verified. For example, with only a
	 * numeric hash stored, verifying with type 1 goes straight to registering type 1.
	 */
	private void onPasswordVerified(int passwordType) {
		String npackage = AppConfigDao.getInstance().getNPackage();
		String ppackage = AppConfigDao.getInstance().getPPackage();

		if (npackage != null && ppackage != null) {
			hideTopViewAnim();
			hideBottomViewAnim(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					topView.removeAllViews();
					passwordTypeSelView = (PasswordTypeSelView) AppHolder
							.inflate(R.layout.password_type_sel, null);
					passwordTypeSelView.init();
					passwordTypeSelView
							.setPasswordTypeSelListener(new PasswordTypeSelView.TypeSelListener() {

								@Override
								public void nextType(int type) {
									startPasswordRegist(type);
								}
							});
					// The selector is added hidden, then shown by MSG_SHOW_TYPE_SEL through the
					// base class's bottom animation.
					contentView.removeAllViews();
					contentView.addView(passwordTypeSelView);
					passwordTypeSelView.setVisibility(View.INVISIBLE);
					mHandler.sendEmptyMessage(MSG_SHOW_TYPE_SEL);
				}
			});
		} else {
			startPasswordRegist(passwordType);
		}
	}

	@Override
	protected void beforeSavePassword(int type) {
		ToastUtil.show(
				AppHolder.app,
				AppHolder.app.getResources().getString(
						R.string.toast_change_password_success));
	}
}
