package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

/**
 * A spinning loading indicator.
 */
public class QLoadingView extends ProgressBar {

	public QLoadingView(Context context, int style) {
		super(context);
		setIndeterminate(true);
	}

	public void startRotationAnimation() {
		RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(1000);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		startAnimation(rotation);
	}

	public void stopRotationAnimation() {
		clearAnimation();
	}
}
