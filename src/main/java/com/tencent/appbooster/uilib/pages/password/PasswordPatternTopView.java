/*
 * Shows a small preview of the pattern being drawn (PatternPasswordShortView) and a coloured tip
 * line above the grid, and slides in from above or out upward. Callers mark points right or wrong
 * as the grid reports them, and each error or reset method pairs a tip text with a preview update.
 * The public tipsView is handed to the blink helper by PasswordLoginView. init must run after
 * inflation, because every other method uses the views it finds.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.password.PatternPasswordShortView;

import java.util.List;

import app.assistant.AppHolder;

public class PasswordPatternTopView extends RelativeLayout {
    private PatternPasswordShortView shortView;

    public TextView tipsView;

    public PasswordPatternTopView(Context context) {
        super(context);
    }

    public PasswordPatternTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordPatternTopView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        shortView = (PatternPasswordShortView) this
                .findViewById(R.id.layout_pattern_short_id);
        shortView.init();
        tipsView = (TextView) findViewById(R.id.top_desc_area);
    }

    public void showTop() {
        setVisibility(View.VISIBLE);
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0,
                -this.getHeight(), 0);
        mHiddenAction.setDuration(200);
        mHiddenAction.setFillAfter(true);
        this.startAnimation(mHiddenAction);
    }

    public void hideTop(Animation.AnimationListener animationListener) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0,
                -this.getHeight());
        mHiddenAction.setDuration(200);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setAnimationListener(animationListener);
        this.startAnimation(mHiddenAction);
    }

    /**
     * lastNum is the cell just added to the drawing; it is marked as correct in the preview.
     */
    public void setPointRight(int lastNum) {
        shortView.setPointRight(lastNum);
    }

    /**
     * The three point-error methods mark the same points and differ only in the error tip they
     * show.
     */
    public void setPointError(List<Integer> passwordNums) {
        this.setTips(R.string.pattern_password_draw_error_tips, true);
        shortView.setPointError(passwordNums);
    }

    /**
     * Marks the whole preview as wrong without changing the tip, leaving the lock blink in charge
     * of the tip text.
     */
    public void setAllError() {
        shortView.setAllError();
    }

    public void setPointConfirmError(List<Integer> passwordNums) {
        this.setTips(R.string.pattern_password_draw_again_error_tips, true);
        shortView.setPointError(passwordNums);
    }

    public void setPasswordLoginError(List<Integer> passwordNums) {
        this.setTips(R.string.num_password_input_error_tips, true);
        shortView.setPointError(passwordNums);
    }

    /**
     * true shows the first-draw tip and false the draw-again tip; either way the preview points
     * are cleared.
     */
    public void resetShortView(boolean firstInput) {
        if (firstInput) {
            this.setTips(R.string.pattern_password_draw_tips, false);
        } else {
            this.setTips(R.string.pattern_password_draw_again_tips, false);
        }
        shortView.resetPoint();
    }

    /**
     * Same effect as resetShortView(false).
     */
    public void confirmPassword() {
        this.setTips(R.string.pattern_password_draw_again_tips, false);
        shortView.resetPoint();
    }

    /**
     * error selects one of two colour resources for the tip text.
     */
    public void setTips(int tip, boolean error) {
        this.tipsView.setText(tip);
        if (error) {
            tipsView.setTextColor(AppHolder.getColor(2131165223L));
        } else {
            tipsView.setTextColor(AppHolder.getColor(2131165224L));
        }
    }
}
