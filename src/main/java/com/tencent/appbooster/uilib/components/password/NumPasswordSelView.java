/*
 * Keeps a row of NumView.LENGTH square dots that mirrors the keypad's input: init builds them,
 * showInputLength colours the first len dots, and showPasswordError turns every dot red and shakes
 * the row. init must run first, since the other calls only recolour children that already exist.
 */
package com.tencent.appbooster.uilib.components.password;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Four dots showing how many digits are entered; red and shaking on an error.
 */
public class NumPasswordSelView extends LinearLayout {

    private static final int EMPTY = Color.LTGRAY, FILLED = Color.rgb(33, 150, 243), ERROR = Color.RED;

    public NumPasswordSelView(Context context) {
        super(context);
    }

    public NumPasswordSelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        removeAllViews();
        // Each dot is 16dp in pixels; at a density of 2 that gives 32 px squares with 16 px side
        // margins.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NumView.LENGTH; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), lp);
        }
        clear();
    }

    public void clear() {
        showInputLength(0);
    }

    public void showInputLength(int len) {
        for (int i = 0; i < getChildCount(); i++) {
            // A len above the dot count fills every dot, and zero or a negative value fills none.
            getChildAt(i).setBackgroundColor(i < len ? FILLED : EMPTY);
        }
    }

    public void showPasswordError(Animation.AnimationListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(ERROR);
        }
        // Moves the row up to 20 px right, and CycleInterpolator(3) swings it back and forth three
        // times over 500 ms; the listener hears when the animation ends.
        Animation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setInterpolator(new CycleInterpolator(3));
        shake.setDuration(500);
        shake.setAnimationListener(listener);
        startAnimation(shake);
    }
}
