/*
 * Abstract base view for the password pages; it registers a new numeric or pattern password. init
 * must run first: it finds topView and contentView, sizes contentView and stores the listener.
 * startPasswordRegist slides out the current children, then swaps in cached num or pattern views
 * and registers itself as their listener. Those views judge the two entries and return an outcome:
 * first entry taken, mismatch, or success. On success the subclass hook runs, then the hashed
 * password and popup type are stored and registerListener is told the flow is done. pageState
 * records which flow is showing, and a private Handler runs the delayed show and reset steps.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.uilib.components.password.NumView;
import com.tencent.appbooster.uilib.components.password.PasswordTipsHelper;
import com.tencent.appbooster.uilib.components.password.PatternView;

import java.util.List;

import app.assistant.AppHolder;
import app.assistant.PasswordHasher;

@SuppressLint("HandlerLeak")
public abstract class PasswordBaseView extends RelativeLayout implements
		NumView.NumListener, PatternView.PatternListener {

	public PasswordBaseView(Context context) {
		super(context);
	}

	public PasswordBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(RegisgerPage.RegisterListener registerListener) {
		// Each init starts back at the first page.
		pageState = PAGE_STATE_FIRST_PAGE;
		topView = (LinearLayout) findViewById(R.id.top_id);
		contentView = (RelativeLayout) findViewById(R.id.content_id);

		// contentView takes 62.5% of the screen height. For example, 1920 pixels gives 1920 ×
		// 0.625 = 1200 pixels.
		int i = CrashGuard.getContext().getResources().getDisplayMetrics().heightPixels;
		double height = i * 0.625;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (height));
		// Pinned to the bottom, so the password input sits in the lower part and topView holds the
		// space above it.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentView.setLayoutParams(params);
		
		this.registerListener = registerListener;
	}

	/**
	 * Only child 0 moves. It slides up by topView's height over 200 ms, and setFillAfter keeps it
	 * off screen once the slide ends. Nothing happens if topView is empty.
	 */
	protected void hideTopViewAnim() {
		View topChild = topView.getChildAt(0);

		if (topChild != null) {

			Animation animation = new TranslateAnimation(0, 0, 0, -topView
					.getHeight());
			animation.setDuration(200);
			animation.setFillAfter(true);

			topChild.startAnimation(animation);
		}
	}

	/**
	 * The listener is attached only when contentView has a child. With an empty contentView no
	 * animation starts and onAnimationEnd never runs, so callers that build views there do
	 * nothing.
	 */
	protected void hideBottomViewAnim(AnimationListener listener) {
		View bottomChild = contentView.getChildAt(0);

		if (bottomChild != null) {

			Animation animation = new TranslateAnimation(0, 0, 0, contentView
					.getHeight());
			animation.setDuration(200);
			animation.setFillAfter(true);
			animation.setAnimationListener(listener);

			bottomChild.startAnimation(animation);
		}
	}
	
	/**
	 * pageState returns to the first page in every case, even when no branch ran and the listener
	 * was never used.
	 */
	public void hidePasswordView(AnimationListener listener) {
		
		if (pageState == PAGE_STATE_NUM_PASSWORD && numBottomView != null) {
			hideNumRegisterBottom(listener);
		} else if (pageState == PAGE_STATE_PATTERN_PASSWORD && patternBottomView != null) {
			patternTopView.hideTop(null);
			patternBottomView.hideBottom(listener);
		}
		pageState = PAGE_STATE_FIRST_PAGE;
	}

	/**
	 * The keypad is locked and cleared before it slides away, so no digits can be typed during the
	 * slide.
	 */
	private void hideNumRegisterBottom(AnimationListener listener) {
		numBottomView.setClickable(false);
		numBottomView.clear();
		numTopView.hideTop(null);
		numBottomView.hideBottom(listener);
	}
	
	/**
	 * Type 1 is numeric and any other type is a pattern. pageState is set at once, while the old
	 * views are still sliding out.
	 */
	protected void startPasswordRegist(int type) {
		hideTopViewAnim();
		if (type == 1) {
			pageState = PAGE_STATE_NUM_PASSWORD;
			hideBottomViewAnim(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Views are inflated once, on first use, and reused on later registrations.
					if (numTopView == null) {
						numTopView = (PasswordNumTopView) AppHolder
								.inflate(R.layout.layout_password_num_top,
										null);
						numTopView.init();
					}
					topView.removeAllViews();
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					topView.addView(numTopView, lp);

					if (numBottomView == null) {
						numBottomView = (PasswordNumRegisterBottomView) AppHolder
								.inflate(
										R.layout.layout__num_password_register_bottom,
										null);
						// This object becomes the keypad's listener, so numViewclick and
						// numViewInputfinish below receive its events.
						numBottomView.init(PasswordBaseView.this);
					}
					contentView.removeAllViews();
					contentView.addView(numBottomView, lp);
					// The message is handled only after this method returns, so the visibility and
					// reset calls below have taken effect by the time showTop and showUp run.
					mHandler.sendEmptyMessage(MSG_SHOW_NUM_TOP);
					numTopView.setVisibility(View.INVISIBLE);
					numBottomView.setVisibility(View.INVISIBLE);
					numBottomView.setClickable(true);
					numBottomView.clear();
					numTopView.reset();
				}
			});
		} else {
			pageState = PAGE_STATE_PATTERN_PASSWORD;
			hideBottomViewAnim(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (patternTopView == null) {
						patternTopView = (PasswordPatternTopView) AppHolder
								.inflate(R.layout.layout_password_top_view,
										null);
						patternTopView.init();
					}
					topView.removeAllViews();
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					topView.addView(patternTopView, lp);

					if (patternBottomView == null) {
						patternBottomView = (PasswordPatternReigsterBottomView) AppHolder
								.inflate(
										R.layout.layout_password_register_bottom,
										null);
						patternBottomView.init(PasswordBaseView.this);
					}
					contentView.removeAllViews();
					contentView.addView(patternBottomView, lp);
					mHandler.sendEmptyMessage(MSG_SHOW_PATTERN_TOP);
					patternTopView.setVisibility(View.INVISIBLE);
					patternBottomView.setVisibility(View.INVISIBLE);
					// Clears any earlier drawing and returns the bottom view to first input before
					// it is shown.
					patternTopView.resetShortView(true);
					patternBottomView.clearPassword();
					patternBottomView.setFirstInput();
				}
			});
		}
	}

	@Override
	public void cellAdd(int row, int col, int num) {
		patternTopView.setPointRight(num);
	}

	/**
	 * Hook run before a newly set password is stored.
	 */
	protected abstract void beforeSavePassword(int type);
	@Override
	public void passwordDrawFinish(String pwdEncoded,
			List<Integer> passwordNumList) {
		// The bottom view judges the entry. PASSWORD_RESET means the first drawing was taken, and
		// after 500 ms the grid clears and asks for confirmation. PASSWORD_RESET_ERROR means the
		// second drawing did not match: the points are marked and the flow returns to first input
		// after 2000 ms. PASSWORD_SET_SUCCESS saves the password.
		int result = patternBottomView.passwordSetFinish(pwdEncoded);
		if (result == PasswordPatternReigsterBottomView.PASSWORD_RESET) {
			mHandler.sendEmptyMessageDelayed(MSG_CLEAR_PATTERN, 500);
		} else if (result == PasswordPatternReigsterBottomView.PASSWORD_RESET_ERROR) {
			patternTopView.setPointConfirmError(passwordNumList);
			patternBottomView.setFirstInput();
			mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN_TOP, 2000);
		} else if (result == PasswordPatternReigsterBottomView.PASSWORD_SET_SUCCESS) {
			beforeSavePassword(2);
			
			// Order after success: subclass hook, tips helper, popup type 2, hashed pattern
			// stored, then the listener is told the flow is done.
			PasswordTipsHelper.onPasswordSaved();
			AppConfigDao.getInstance().setPopupType(2);
			AppConfigDao.getInstance().setPPackage(
					PasswordHasher.hash(pwdEncoded));
			
			registerListener.onRegisterFinish();
		}
	}

	@Override
	public void passwordError(List<Integer> nums) {
		// Marks the rejected points and returns to first input. The grid resets after 2000 ms.
		patternTopView.setPointError(nums);
		patternBottomView.setFirstInput();
		mHandler.sendEmptyMessageDelayed(MSG_RESET_PATTERN_TOP, 2000);
	}

	@Override
	public void inputStart() {
		// Both delayed pattern messages are removed so neither clears a stroke that is being
		// drawn.
		patternTopView.resetShortView(patternBottomView.isFirstInput());
		mHandler.removeMessages(MSG_RESET_PATTERN_TOP);
		mHandler.removeMessages(MSG_CLEAR_PATTERN);
	}

	@Override
	public void numViewDelete(int num) {
		numTopView.numClick(num);
	}

	@Override
	public void numViewBack() {
		numViewBackPress();
	}

	/**
	 * Called when the keypad reports back, so each page decides where back leads.
	 */
	protected abstract void numViewBackPress();

	/**
	 * Makes the view visible and slides it from contentView's height to 0 over 200 ms. If
	 * contentView has not been laid out yet, its height is 0 and there is no visible slide.
	 */
	protected void showBottomAnim(View view) {
		view.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(0, 0, contentView
				.getHeight(), 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	@Override
	public void numViewclick(int num) {
		numTopView.numClick(num);
	}

	@Override
	public void numViewInputfinish(String pwdEncoded) {
		// numTopView judges the entry with the same three outcomes. On reset, the keypad is locked
		// and cleared, then unlocked after 500 ms with the enter-again tip. On a mismatch, an
		// error animation runs and then the flow returns to the first-entry tip. On success, the
		// hashed code is stored and the keypad is locked.
		numTopView.numClick(NumView.LENGTH);
		int result = numTopView.numViewInputfinish(pwdEncoded);
		if (result == PasswordNumTopView.PASSWORD_RESET) {
			numBottomView.setClickable(false);
			numBottomView.clear();
			mHandler.sendEmptyMessageDelayed(MSG_NUM_CLEAR_AGAIN, 500);
		} else if (result == PasswordNumTopView.PASSWORD_RESET_ERROR) {
			numBottomView.setClickable(false);
			numBottomView.clear();
			numTopView.showPasswordError(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mHandler.sendEmptyMessage(MSG_NUM_INPUT_FIRST);
				}
			});
		} else if (result == PasswordNumTopView.PASSWORD_SET_SUCCESS) {
			beforeSavePassword(1);
			
			PasswordTipsHelper.onPasswordSaved();
			AppConfigDao.getInstance().setPopupType(1);
			AppConfigDao.getInstance().setNPackage(PasswordHasher.hash(pwdEncoded));
			numBottomView.setClickable(false);
			numBottomView.clear();
			registerListener.onRegisterFinish();
		}
	}

	@Override
	public void numViewForgotPassword() {
	}
	
	/**
	 * Runs each case on the thread that built the view. It touches the cached views, which the
	 * code that posts each message has already created.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_SHOW_PATTERN_TOP:
				patternTopView.showTop();
				patternBottomView.showUp();
				break;
			case MSG_RESET_PATTERN_TOP:
				patternBottomView.clearPassword();
				patternTopView.resetShortView(patternBottomView.isFirstInput());
				break;
			case MSG_CLEAR_PATTERN:
				patternBottomView.clearPassword();
				patternTopView.confirmPassword();
				break;
			case MSG_SHOW_NUM_TOP:
				numTopView.showTop();
				numBottomView.showUp();
				break;
			case MSG_NUM_CLEAR_AGAIN:
				numBottomView.setClickable(true);
				numTopView.clear();
				numTopView.setTips(R.string.num_password_input_again_tips, false);
				break;
			case MSG_NUM_INPUT_FIRST:
				numBottomView.setClickable(true);
				numTopView.clear();
				numTopView.setTips(R.string.num_password_input_tips, false);
				break;
			}
		}
	};

	/**
	 * Message codes seen only by this class's mHandler.
	 */
	private static final int MSG_NUM_CLEAR_AGAIN = 8;
	private static final int MSG_SHOW_NUM_TOP = 7;
	private static final int MSG_RESET_PATTERN_TOP = 3;
	private static final int MSG_CLEAR_PATTERN = 4;
	private static final int MSG_SHOW_PATTERN_TOP = 2;
	
	private static final int MSG_NUM_INPUT_FIRST = 9;
	

	/**
	 * Values for pageState. onBackPress in a subclass and hidePasswordView read it to choose what
	 * to do.
	 */
	protected static final int PAGE_STATE_FIRST_PAGE = 0;
	protected static final int PAGE_STATE_NUM_PASSWORD = 1;
	protected static final int PAGE_STATE_PATTERN_PASSWORD = 2;
	protected LinearLayout topView;
	protected RelativeLayout contentView;
	protected RegisgerPage.RegisterListener registerListener;

	/**
	 * Created lazily by startPasswordRegist and kept for the life of the view.
	 */
	private PasswordPatternTopView patternTopView;
	private PasswordPatternReigsterBottomView patternBottomView;
	private PasswordNumTopView numTopView;
	private PasswordNumRegisterBottomView numBottomView;
	/**
	 * 页面状态。
	 */
	protected int pageState = PAGE_STATE_FIRST_PAGE;
}
