/*
 * Holds the NumView keypad in a container that slides up into place from below and can slide back
 * down. It passes init, clear and clickable changes through to the keypad, so either init overload
 * must run after inflation and before any other method.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.password.NumView;

public class PasswordNumRegisterBottomView extends RelativeLayout {
	private NumView numView;

	public PasswordNumRegisterBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PasswordNumRegisterBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordNumRegisterBottomView(Context context) {
		super(context);
	}

	/**
	 * backType is not passed here, so the keypad gets NumView's single-argument setup.
	 */
	public void init(NumView.NumListener listener) {
		numView = (NumView) this.findViewById(R.id.num_view);
		numView.init(listener);
	}

    public void init(NumView.NumListener listener, int backType) {
        numView = (NumView) this.findViewById(R.id.num_view);
        numView.init(listener, backType);
    }

	public void clear() {
		numView.clear();
	}

	/**
	 * Slides from one own-height below to the final position in 200 ms. fillAfter keeps the view
	 * at the end offset, and a height of 0 before layout means no visible slide.
	 */
	public void showUp() {
		setVisibility(View.VISIBLE);
		TranslateAnimation opposingAnim = new TranslateAnimation(0, 0,
				this.getHeight(), 0);
		opposingAnim.setDuration(200);
		opposingAnim.setFillAfter(true);
		this.startAnimation(opposingAnim);
	}

	/**
	 * The flag is also applied to the keypad itself, because disabling only the container would
	 * leave the digit buttons working.
	 */
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		this.numView.setClickable(clickable);
	}

	/**
	 * Mirror of showUp. The view ends one height below where it sits, and the listener learns when
	 * the slide finishes.
	 */
	public void hideBottom(Animation.AnimationListener animationListener) {
		TranslateAnimation opposingAnim = new TranslateAnimation(0, 0, 0,
				this.getHeight());
		opposingAnim.setDuration(200);
		opposingAnim.setFillAfter(true);
		opposingAnim.setAnimationListener(animationListener);
		this.startAnimation(opposingAnim);

	}

}
