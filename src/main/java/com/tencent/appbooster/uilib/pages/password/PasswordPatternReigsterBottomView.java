/*
 * Hosts the PatternView grid under the top view, slides it in from below or out downward, and
 * forwards clear, enable and error state to the grid. It also runs a two-draw setup check that
 * stores the first pattern and compares later ones with it. firstInput records whether a first
 * pattern has been taken, and callers read it to pick the draw or draw-again tip. init must run
 * after inflation, since the other methods use the grid it finds.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.password.PatternView;

public class PasswordPatternReigsterBottomView extends RelativeLayout {
    /**
     * Return codes of passwordSetFinish, with the same values as PasswordNumTopView's.
     */
    public static final int PASSWORD_RESET = 1;
    public static final int PASSWORD_SET_SUCCESS = 2;
    public static final int PASSWORD_RESET_ERROR = 3;
    private PatternView patternView;
    /**
     * Becomes false once a first pattern is stored; only setFirstInput sets it back to true.
     */
    private boolean firstInput = true;

    private String firstPattern;

    public PasswordPatternReigsterBottomView(Context context) {
        super(context);
    }

    public PasswordPatternReigsterBottomView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PasswordPatternReigsterBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers the listener that will receive the grid's draw events, such as passwordDrawFinish
     * and inputStart.
     */
    public void init(PatternView.PatternListener listener) {
        patternView = (PatternView) this.findViewById(R.id.pattern_view);
        patternView.setPatternViewListener(listener);
    }

    public void clearPassword() {
        patternView.clearPattern();
    }

    public void showUp() {
        setVisibility(View.VISIBLE);
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0,
                this.getHeight(), 0);
        mHiddenAction.setDuration(200);
        mHiddenAction.setFillAfter(true);
        this.startAnimation(mHiddenAction);
    }

    public void hideBottom(Animation.AnimationListener animationListener) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0,
                this.getHeight());
        mHiddenAction.setDuration(200);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setAnimationListener(animationListener);
        this.startAnimation(mHiddenAction);
    }

    /**
     * Starts the setup over, so the next passwordSetFinish call is treated as a first draw.
     */
    public void setFirstInput() {
        firstPattern = null;
        firstInput = true;
    }

    /**
     * Unlike the numeric check, the stored first pattern is kept after both a match and a
     * mismatch. Later draws keep being compared with it until setFirstInput is called. For
     * example, A then B returns 1 then 3, and a following A returns 2 with the grid disabled.
     */
    public int passwordSetFinish(String password) {
        int resultFlag;
        if (firstPattern == null) {
            // first input: remember the pattern
            firstPattern = password;
            firstInput = false;
            resultFlag = PASSWORD_RESET;
        } else {
            if (firstPattern.equals(password)) {
                patternView.setInputEnable(false);
                resultFlag = PASSWORD_SET_SUCCESS;

            } else {
                // input again
                patternView.setErrorState();
                resultFlag = PASSWORD_RESET_ERROR;
            }
        }
        return resultFlag;
    }

    public void setErrorState() {
        patternView.setErrorState();
    }

    public void setInputEnable(boolean enable) {
        patternView.setInputEnable(enable);
    }

    public boolean isFirstInput() {
        return firstInput;
    }

    /**
     * GONE removes the button row from layout entirely, so the grid area takes its space when the
     * buttons are hidden.
     */
    public void showButton(boolean show) {
        View btnLayout = this.findViewById(R.id.button_field);
        if (show) {
            btnLayout.setVisibility(View.VISIBLE);
        } else {
            btnLayout.setVisibility(View.GONE);
        }
    }
}
