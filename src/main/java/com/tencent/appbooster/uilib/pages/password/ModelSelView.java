/*
 * Lets the user switch the lock type between a numeric code and a pattern. init puts a type
 * selector into contentView, and the user's choice comes back through nextType. If no hash is
 * stored for the chosen type, the base class registration flow takes over. If one is stored, the
 * user either re-enters it or the type is switched at once. Re-entry slides out the current views,
 * inflates fresh ones wired to NumInputHandler or PatternInputHandler, and compares PasswordHasher
 * hashes with the stored value. A private Handler runs each show and reset step later, on the next
 * pass of the message loop.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.password.NumView;
import com.tencent.appbooster.uilib.components.password.PatternView;

import java.util.List;

import app.assistant.AppHolder;
import app.assistant.PasswordHasher;

public class ModelSelView extends PasswordBaseView implements PasswordTypeSelView.TypeSelListener {
	
	/**
	 * Codes for this class's own mHandler. Some values match the base class codes, but each
	 * Handler only receives the messages sent to it, so they never mix.
	 */
	private static final int MSG_SHOW_NUM_TOP2 = 1;
	private static final int MSG_RESET_NUM = 2;
	private static final int MSG_SHOW_PATTERN_TOP2 = 3;
	private static final int MSG_RESET_PATTERN = 4;
	private static final int MSG_SHOW_TYPE_SELECT = 0;

	/**
	 * The same instance is kept so ReturnToTypeSelAnim can put it back after a password view has
	 * been shown.
	 */
	private PasswordTypeSelView typeSelView;

	public ModelSelView(Context context) {
		super(context);
	}
	
	public ModelSelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ModelSelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void init(RegisgerPage.RegisterListener registerListener) {
		super.init(registerListener);
		typeSelView = (PasswordTypeSelView) AppHolder.inflate(
				R.layout.password_type_sel, null);

		typeSelView.setBtnName(R.string.model_sel_type_button_next);
		typeSelView.init();
		typeSelView.setPasswordTypeSelListener(this);
		// Clearing first leaves typeSelView as child 0, the only child hideBottomViewAnim slides
		// out.
		contentView.removeAllViews();
		contentView.addView(typeSelView);
		// Stays invisible until MSG_SHOW_TYPE_SELECT runs showBottomAnim, which makes it visible
		// and slides it up from the handler queue instead of inline.
		typeSelView.setVisibility(View.INVISIBLE);
		mHandler.sendEmptyMessage(MSG_SHOW_TYPE_SELECT);
	}

	@Override
	public void nextType(int type) {
		
		// Type 2 is checked against the stored pattern hash (getPPackage); every other type is
		// checked against the numeric hash. When nothing is stored, the base class registers a new
		// password instead.
		if (type == 2) {
			if (AppConfigDao.getInstance().getPPackage() == null) {
				super.startPasswordRegist(type);
				return;
			}
		} else if (AppConfigDao.getInstance().getNPackage() == null) {
			super.startPasswordRegist(type);
			return;
		}
		// A password of this type already exists. Either it must be re-entered before the switch,
		// or the popup type is changed with no view change at all.
		if (ForgetPasswordSwitch.needVerify(type)) {
			showRegisterViews(type);
			StatsManager.recordAction(29319);
		} else {
			AppConfigDao.getInstance().setPopupType(type);
			if (type == 1) {
				ToastUtil.show(AppHolder.appContext, AppHolder.appContext.getResources()
						.getString(R.string.modle_sel_success_toast_num));
			} else {
				ToastUtil.show(AppHolder.appContext, AppHolder.appContext.getResources()
						.getString(R.string.modle_sel_success_toast_pattern));
			}
			registerListener.onRegisterFinish();
		}
	}

	/**
	 * Leaves topView with a single child, since hideTopViewAnim only animates child 0.
	 */
	private void addToTopView(View view) {
		topView.removeAllViews();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		topView.addView(view, lp);
	}

	/**
	 * Keeps a single child in contentView for the same reason as addToTopView.
	 */
	private void addToContentView(View view) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.removeAllViews();
		contentView.addView(view, lp);
	}

	/**
	 * Slides out the current top and bottom children and builds the re-entry views only once the
	 * bottom slide ends. pageState is not changed here, so onBackPress during re-entry calls
	 * onRegisterBack.
	 */
	private void showRegisterViews(final int type) {
		hideTopViewAnim();
		hideBottomViewAnim(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (type == 1) {
					// New views are inflated on every call, not cached as in the base class. The
					// keypad reports to NumInputHandler, so the entry is checked against the
					// stored hash rather than registered.
					numTopView3 = (PasswordNumTopView) AppHolder.inflate(R.layout.layout_password_num_top, null);
					numTopView3.init();
					addToTopView(numTopView3);
					numBottomView3 = (PasswordNumRegisterBottomView) AppHolder.inflate(R.layout.layout__num_password_register_bottom, null);
					numBottomView3.init(new NumInputHandler());
					addToContentView(numBottomView3);
					
					numTopView3.setVisibility(View.INVISIBLE);
					numBottomView3.setVisibility(View.INVISIBLE);
					numBottomView3.setClickable(true);
					numBottomView3.clear();
					numTopView3.reset();
					numTopView3.setTips(R.string.modle_sel_tips, false);
					// Both views stay invisible until the handler runs showTop and showUp.
					mHandler.sendEmptyMessage(MSG_SHOW_NUM_TOP2);
				} else {
					patternTopView3 = (PasswordPatternTopView) AppHolder.inflate(R.layout.layout_password_top_view, null);
					patternTopView3.init();
					addToTopView(patternTopView3);
					patternTopView3.setVisibility(View.INVISIBLE);
					patternTopView3.resetShortView(true);
					patternTopView3.setTips(R.string.modle_sel_tips, false);
					
					// The pattern view reports to PatternInputHandler and is added to contentView
					// before MSG_SHOW_PATTERN_TOP2 is handled.
					patternBottomView3 = (PasswordPatternReigsterBottomView) AppHolder.inflate(R.layout.layout_password_register_bottom, null);
					patternBottomView3.init(new PatternInputHandler());
					patternBottomView3.showButton(false);
					addToContentView(patternBottomView3);
					mHandler.sendEmptyMessage(MSG_SHOW_PATTERN_TOP2);
					
				}
			}
		});
	}
	
	
	
	/**
	 * pageState is set by the base startPasswordRegist. Any state other than the first page means
	 * a registration view is showing.
	 */
	public void onBackPress() {
		if (pageState != PAGE_STATE_FIRST_PAGE) {
			returnToTypeSelect();
		} else {
			registerListener.onRegisterBack();
		}
	}

	/**
	 * hidePasswordView only passes the listener on when pageState is a password state and that
	 * state's base bottom view exists; it then resets pageState to the first page.
	 */
	private void returnToTypeSelect() {
		
		super.hidePasswordView(new ReturnToTypeSelAnim());
	}

	@Override
	public void numViewBackPress() {
		returnToTypeSelect();
	}

	/**
	 * Called by the base class just before a new password is stored. Type 1 shows the numeric
	 * success text; any other type shows the pattern text.
	 */
	@Override
	protected void beforeSavePassword(int type) {
		if (type == 1) {
			ToastUtil.show(AppHolder.appContext, AppHolder.appContext.getResources()
					.getString(R.string.modle_sel_success_toast_num));
		} else {
			ToastUtil.show(AppHolder.appContext, AppHolder.appContext.getResources()
					.getString(R.string.modle_sel_success_toast_pattern));
		}
	}
	
	/**
	 * 隐藏密码页面后重新显示类型选择页面。
	 */
	private class ReturnToTypeSelAnim implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * Empties both containers, then re-adds the kept typeSelView hidden, so
		 * MSG_SHOW_TYPE_SELECT can make it visible and slide it up.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			topView.removeAllViews();
			contentView.removeAllViews();
			typeSelView.setVisibility(View.INVISIBLE);
			contentView.addView(typeSelView);
			mHandler.sendEmptyMessage(MSG_SHOW_TYPE_SELECT);
		}
	};

	/**
	 * Views used only by the re-entry flow, separate from the base class's private ones. They are
	 * replaced each time showRegisterViews runs.
	 */
	private PasswordPatternTopView patternTopView3;
	private PasswordPatternReigsterBottomView patternBottomView3;
	private PasswordNumTopView numTopView3;
	private PasswordNumRegisterBottomView numBottomView3;
	
	/**
	 * Keypad listener for re-entry. A click and a delete both forward the count to numClick, just
	 * as the base class does.
	 */
	private class NumInputHandler implements NumView.NumListener {

		@Override
		public void numViewclick(int num) {
			numTopView3.numClick(num);
		}

		

		@Override
		public void numViewDelete(int num) {
			numTopView3.numClick(num);
		}

		@Override
		public void numViewInputfinish(String pwdEncoded) {
			// Passes NumView.LENGTH as the count, as the base class does when input finishes.
			numTopView3.numClick(NumView.LENGTH);
			String savedP = AppConfigDao.getInstance().getNPackage();
			String passwordEncoded = PasswordHasher.hash(pwdEncoded);
			
			// savedP was non-null when nextType chose this path. A match sets popup type 1,
			// refreshes the stored time, shows the toast and finishes.
			if(savedP.equals(passwordEncoded)) {
				AppConfigDao.getInstance().setPopupType(1);
				AppConfigDao.getInstance().updateNPackageTime();
				ToastUtil.show(AppHolder.appContext, AppHolder.appContext.getResources()
						.getString(R.string.modle_sel_success_toast_num));
				registerListener.onRegisterFinish();
			} else {
				// On a mismatch the keypad is locked and cleared. When the error animation ends,
				// MSG_RESET_NUM unlocks it and clears the digits.
				StatsManager.recordAction(29320);
				numBottomView3.setClickable(false);
				numBottomView3.clear();
				numTopView3.showPasswordLoginError(new Animation.AnimationListener() {
					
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
				
				numTopView3.setTips(R.string.modle_sel_password_error_tips, true);
			}
		}

		@Override
		public void numViewForgotPassword() {
		}

		@Override
		public void numViewBack() {
			registerListener.onRegisterBack();
		}
	}
	
	private class PatternInputHandler implements PatternView.PatternListener {
		
		@Override
		public void cellAdd(int row, int col, int num) {
			patternTopView3.setPointRight(num);
		}
		@Override
		public void inputStart() {
			// Removing MSG_RESET_PATTERN stops the 2000 ms reset left by an earlier error from
			// wiping the stroke now being drawn.
			patternTopView3.resetShortView(false);
			patternTopView3.setTips(R.string.modle_sel_tips, false);
			mHandler.removeMessages(MSG_RESET_PATTERN);
		}
		@Override
		public void passwordError(List<Integer> password) {
			
			// Marks the reported points as wrong and returns to first input. The marks are cleared
			// 2000 ms later unless a new stroke starts first.
			StatsManager.recordAction(29320);
			patternTopView3.setPointError(password);
			patternBottomView3.setFirstInput();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN, 2000);
		}
		@Override
		public void passwordDrawFinish(String pwdEncoded, List<Integer> passwordNumList) {
			String savedPwd = AppConfigDao.getInstance().getPPackage();
			String inputPwd = PasswordHasher.hash(pwdEncoded);
			
			// The drawn pattern's hash must equal the stored pattern hash. A match sets popup type
			// 2 and finishes.
			if (savedPwd.equals(inputPwd)) {
				AppConfigDao.getInstance().updatePPackageTime();
				AppConfigDao.getInstance().setPopupType(2);
				registerListener.onRegisterFinish();
				ToastUtil.show(AppHolder.appContext, AppHolder.appContext.getResources()
						.getString(R.string.modle_sel_success_toast_pattern));
			} else {
				
				StatsManager.recordAction(29320);
				patternTopView3.setPasswordLoginError(passwordNumList);
				patternTopView3.setTips(R.string.modle_sel_password_error_tips, true);
				patternBottomView3.setErrorState();
				mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN, 2000);
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so each case
	 * runs on that thread after the current work ends.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_SHOW_NUM_TOP2:
				numTopView3.showTop();
				numBottomView3.showUp();
				break;
			case MSG_RESET_NUM:
				numBottomView3.setClickable(true);
				numTopView3.clear();
				numTopView3.setTips(R.string.modle_sel_tips, false);
				break;
			case MSG_SHOW_PATTERN_TOP2:
				patternTopView3.showTop();
				patternBottomView3.showUp();
				break;
			case MSG_RESET_PATTERN:
				patternBottomView3.clearPassword();
				patternTopView3.resetShortView(true);
				patternTopView3.setTips(R.string.modle_sel_tips, false);
				break;
			// showBottomAnim makes the selector visible and slides it from contentView's height up
			// to its place.
			case MSG_SHOW_TYPE_SELECT:
				showBottomAnim(typeSelView);
				break;
			}
		}
		
	};
}
