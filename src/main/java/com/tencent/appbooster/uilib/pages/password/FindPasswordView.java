/*
 * Recovery screen for a forgotten password: it shows the stored security question and checks the
 * typed answer. On success, it lets the user pick a password type and register a new one through
 * PasswordBaseView. The answer check rebuilds an encoded string from the question key and the
 * answer's hash, then compares it with the record held by AppConfigDao. A Handler reveals the
 * bottom panel, hides the error tip after 2 seconds and reveals the type selector once the old
 * views have animated out. The beforeSavePassword hook clears both stored password hashes.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.QButton;
import com.tencent.tmsecure.common.TMSApplication;

import app.assistant.AppHolder;
import app.assistant.ButtonModel;
import app.assistant.HashCodec;
import app.assistant.PasswordHasher;

@SuppressLint("HandlerLeak")
public class FindPasswordView extends PasswordBaseView {

	private static final int MSG_SHOW_BOTTOM = 1;
	private static final int MSG_HIDE_TIPS = 3;
	private static final int MSG_SHOW_TYPE_SEL = 2;

	private QButton nextButton;
	private EditText answerEdit;
	/**
	 * Error tip in the top layout: shown on a wrong answer and hidden again by MSG_HIDE_TIPS.
	 */
	private View tipsArea;

	/**
	 * Question key from ForgetPasswordSwitch; set by loadSecurityQuestion and reused in the answer
	 * check.
	 */
	private String selectedQuestion;

	private RelativeLayout bottomLayout;

	private PasswordTypeSelView passwordTypeSelView;

	private void setTopView(View view) {
		topView.removeAllViews();
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		topView.addView(view, params);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_BOTTOM:
				showBottomAnim(bottomLayout);
				break;
			case MSG_HIDE_TIPS:
				tipsArea.setVisibility(View.INVISIBLE);
				break;
			case MSG_SHOW_TYPE_SEL:
				showBottomAnim(passwordTypeSelView);
				break;
			}
		}

	};

	@Override
	public void init(RegisgerPage.RegisterListener registerListener) {
		super.init(registerListener);
		// Records a stats action each time this screen is initialized.
		StatsManager.recordAction(29321);

		final RelativeLayout topLayout = (RelativeLayout) AppHolder.inflate(
				R.layout.find_password_top, null);
		tipsArea = topLayout.findViewById(R.id.tips_area);
		tipsArea.setVisibility(View.INVISIBLE);
		setTopView(topLayout);

		bottomLayout = (RelativeLayout) AppHolder.inflate(
				R.layout.layout_find_password_bottom, null);

		answerEdit = (EditText) bottomLayout.findViewById(R.id.answer_et_id);

		// Must run before the next button can be clicked, because it also sets selectedQuestion.
		final String question = loadSecurityQuestion();

		final TextView questionView = (TextView) bottomLayout
				.findViewById(R.id.question_tv_id);
		questionView.setText(question);

		bottomLayout.setVisibility(View.INVISIBLE);

		String buttonName = AppHolder.app.getResources().getString(
				R.string.btn_set_password_protected_next);
		ButtonModel model = new ButtonModel(buttonName, 3,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hide the soft keyboard before checking the answer.
						InputMethodManager imm = (InputMethodManager) AppHolder.app
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindowToken(), 0);

						String editText = answerEdit.getText().toString()
								.trim();
						// Builds the key, then "+++", then the hash of the trimmed answer, and
						// encodes it the same way as the stored record. A match therefore means
						// the key and the answer both agree, and spaces around the answer are
						// ignored.
						String string = selectedQuestion + "+++"
								+ PasswordHasher.hashPassword(editText);

						String encryptedInput = HashCodec.encode(
								TMSApplication.getApplicaionContext(), string
										.trim());

						String encryptedPPackageAddress = AppConfigDao
								.getInstance().getPPackageAddress();

						// Cancels any pending hide, so a repeated wrong answer keeps the tip up a
						// full 2 seconds. For example, wrong at 0 s and again at 1.5 s hides the
						// tip at 3.5 s.
						mHandler.removeMessages(MSG_HIDE_TIPS);

						if (encryptedPPackageAddress.trim().equals(
								encryptedInput.trim())) {
							onAnswerVerified();
						} else {
							tipsArea.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIPS,
									2000);
						}
					}
				});
		nextButton = new QButton(getContext());
		nextButton.setModel(model);
		// Disabled until the answer has at least one non-space character; the watcher below
		// toggles it on each change.
		nextButton.setEnabled(false);
		answerEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String editText = answerEdit.getText().toString().trim();// 获取答案信息
				if (editText == null || editText.length() == 0) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			}
		});
		LinearLayout nextBtnWrapper = (LinearLayout) bottomLayout
				.findViewById(R.id.button_field);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		nextBtnWrapper.addView(nextButton, layoutParams);

		setBottomView(bottomLayout);

		mHandler.sendEmptyMessage(MSG_SHOW_BOTTOM);
	}

	/**
	 * Animates both halves out, then swaps in the type selector; choosing a type starts
	 * registration.
	 */
	private void onAnswerVerified() {
		tipsArea.setVisibility(View.INVISIBLE);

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
				passwordTypeSelView = (PasswordTypeSelView) AppHolder.inflate(
						R.layout.password_type_sel, null);
				passwordTypeSelView.init();
				passwordTypeSelView
						.setPasswordTypeSelListener(new PasswordTypeSelView.TypeSelListener() {

							@Override
							public void nextType(int type) {
								startPasswordRegist(type);
							}
						});
				contentView.removeAllViews();
				contentView.addView(passwordTypeSelView);
				passwordTypeSelView.setVisibility(View.INVISIBLE);
				mHandler.sendEmptyMessage(MSG_SHOW_TYPE_SEL);
			}
		});
	}

	/**
	 * Returns the text after the first "+div+" marker in the first resource entry that contains
	 * the question key. For example, an entry "k1+div+Question text" with key "k1" yields
	 * "Question text". Returns null when no entry contains the key.
	 */
	private String loadSecurityQuestion() {
		selectedQuestion = ForgetPasswordSwitch.getQuestion();
		String[] questionArray = AppHolder.app.getResources().getStringArray(
				R.array.pass_question);
		for (String item : questionArray) {
			if (item.contains(selectedQuestion)) {
				return (String) item.subSequence(
						item.indexOf("+div+") + "+div+".length(),
						item.length());
			}
		}
		return null;
	}

	private void setBottomView(View view) {
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.removeAllViews();
		contentView.addView(view, params);
	}

	public FindPasswordView(Context context) {
		super(context);
	}

	public FindPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void numViewBackPress() {
		onBackPress();
	}

	public void onBackPress() {
		registerListener.onBack();
	}

	@Override
	protected void beforeSavePassword(int type) {
		AppConfigDao.getInstance().setPPackage(null);
		AppConfigDao.getInstance().setNPackage(null);
		StatsManager.recordAction(29322);
	}

	/**
	 * Usable only after init, which creates bottomLayout.
	 */
	public void setTitle(String text) {
		TextView titleView = (TextView) bottomLayout
				.findViewById(R.id.title_view);
		titleView.setText(text);
	}
}
