/*
 * Shows the digit-entry progress (NumPasswordSelView) and a coloured tip line above the numeric
 * keypad, and slides in from above or out upward. PasswordLoginView drives it through numClick,
 * the tip setters and the error methods, and hands the public tipView to the blink helper.
 * numViewInputfinish also runs a two-entry check that compares a second code with a remembered
 * first one. init must run after inflation, because every other method uses the views it finds.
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
import com.tencent.appbooster.uilib.components.password.NumPasswordSelView;

import app.assistant.AppHolder;

public class PasswordNumTopView extends RelativeLayout {

    /**
     * Return codes of numViewInputfinish: first entry stored, both entries match, or entries
     * differ.
     */
    public static final int PASSWORD_RESET = 1;
    public static final int PASSWORD_SET_SUCCESS = 2;
    public static final int PASSWORD_RESET_ERROR = 3;
    /**
     * Holds the first entry between two numViewInputfinish calls; null means the next call is
     * treated as a first entry.
     */
    private String firstPassword;

    private NumPasswordSelView numSelView;
    /**
     * Public so callers can pass it to PasswordTipsHelper.startTipBlink.
     */
    public TextView tipView;

    public PasswordNumTopView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public PasswordNumTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordNumTopView(Context context) {
        super(context);
    }

    public void init() {
        numSelView = (NumPasswordSelView) findViewById(R.id.num_sel_view_id);
        numSelView.init();
        this.tipView = (TextView) findViewById(R.id.num_top_desc_area);
    }

    public void showTop() {
        setVisibility(View.VISIBLE);
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0,
                -this.getHeight(), 0);
        mHiddenAction.setDuration(200);
        mHiddenAction.setFillAfter(true);
        this.startAnimation(mHiddenAction);
    }

    public void numClick(int len) {
        numSelView.showInputLength(len);
    }

    public void clear() {
        this.numSelView.clear();
    }

    /**
     * Clears the indicator, forgets any stored first entry and restores the default input tip.
     */
    public void reset() {
        this.clear();
        firstPassword = null;
        setTips(R.string.num_password_input_tips, false);
    }

    /**
     * error picks one of two colour resources, so the same text view shows both normal and error
     * tips.
     */
    public void setTips(int tip, boolean error) {
        this.tipView.setText(tip);
        if (error) {
            tipView.setTextColor(AppHolder.getColor(2131165223L));
        } else {
            tipView.setTextColor(AppHolder.getColor(2131165224L));
        }
    }

    /**
     * Both error methods run the same indicator animation and differ only in the tip text; the
     * listener gets the animation events.
     */
    public void showPasswordError(Animation.AnimationListener listener) {
        this.setTips(R.string.num_password_draw_again_error_tips, true);
        this.numSelView.showPasswordError(listener);
    }

    public void showPasswordLoginError(Animation.AnimationListener listener) {
        this.setTips(R.string.num_password_input_error_tips, true);
        this.numSelView.showPasswordError(listener);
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
     * A first call stores the entry and returns PASSWORD_RESET. The next call compares against it
     * and clears it whatever the outcome. For example, "1234" then "1234" returns 1 then 2, while
     * "1234" then "5678" returns 1 then 3, and either way a third call starts over as a first
     * entry.
     */
    public int numViewInputfinish(String password) {
        int resultFlag;
        if (firstPassword == null) {
            firstPassword = password;
            resultFlag = PASSWORD_RESET;
        } else {
            if (password.equals(firstPassword)) {
                firstPassword = null;
                resultFlag = PASSWORD_SET_SUCCESS;
            } else {
                firstPassword = null;
                resultFlag = PASSWORD_RESET_ERROR;
            }
        }
        return resultFlag;
    }
}
