/*
 * Runs a password check screen that builds either a numeric keypad or a pattern grid, chosen by
 * the popup type read from AppConfigDao in init. It places a top view (tip text and progress) and
 * a bottom input view into two containers. NumView and PatternView report input back through the
 * listener methods here, which hash the entry with PasswordHasher and compare it with the stored
 * hash. A match reports success through LoginListener; a mismatch shows an error and schedules a
 * reset. A Handler sequences the slide-in animations, the delayed resets and a one-second tip
 * blink loop, and init must run before any input callback because those callbacks use the views it
 * creates.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.uilib.components.password.NumView;
import com.tencent.appbooster.uilib.components.password.PasswordTipsHelper;
import com.tencent.appbooster.uilib.components.password.PatternView;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginIntent;

import java.util.List;

import app.assistant.AppHolder;
import app.assistant.PasswordHasher;

/**
 * Suppresses the lint warning for the anonymous Handler subclass in mHandler, which holds a
 * reference to this view while its messages wait in the queue.
 */
@SuppressLint("HandlerLeak")
public class PasswordLoginView extends LinearLayout implements NumView.NumListener, PatternView.PatternListener {

    /**
     * init creates only the pair of views that matches loginType, so the other pair stays null;
     * every use of these fields is guarded by loginType or comes from that mode's own input
     * callbacks.
     */
    private PasswordPatternTopView patternTopView;
    private PasswordPatternReigsterBottomView patternBottomView;
    private PasswordNumTopView numTopView;
    private PasswordNumRegisterBottomView numBottomView;
    private LoginListener mLoginListener;
    private RelativeLayout contentView;
    private LinearLayout topView;
    // 1: numeric password, 2: pattern password
    private int loginType;
    /**
     * Used only by numViewForgotPassword to start the forgot-password screen.
     */
    private PluginBaseActivity pluginCallback;
    /**
     * MSG_*_SHOW plays the slide-in, MSG_*_RESET re-enables input after an error, and
     * MSG_TIP_BLINK reposts itself while the lock blink is active.
     */
    private static final int MSG_PATTERN_SHOW = 1, MSG_PATTERN_RESET = 2,
            MSG_NUM_SHOW = 3, MSG_NUM_RESET = 4, MSG_TIP_BLINK = 5;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PATTERN_SHOW:
                    patternTopView.showTop();
                    patternBottomView.showUp();

                    break;
                case MSG_PATTERN_RESET:
                    patternBottomView.setInputEnable(true);
                    patternBottomView.clearPassword();
                    // isFirstInput picks between the draw tip and the draw-again tip.
                    patternTopView.resetShortView(patternBottomView.isFirstInput());
                    break;
                case MSG_NUM_SHOW:
                    numTopView.showTop();
                    numBottomView.showUp();
                    break;
                case MSG_NUM_RESET:
                    // The keypad was made unclickable when the wrong code was entered; this hands
                    // input back to the user.
                    numBottomView.setClickable(true);
                    numTopView.clear();
                    numTopView.setTips(R.string.num_password_login_input_tips, false);
                    break;
                // While PasswordTipsHelper reports blinking enabled, this reposts itself every
                // 1000 ms and restarts the blink on the active mode's tip view. For example, a
                // lock starting at 0 ms blinks again at 1000, 2000 and so on. On the first tick
                // where blinking is off, it stores 0 through setPUpdateTime and posts the reset
                // for the active mode, which enables input again.
                case MSG_TIP_BLINK:
                    if (PasswordTipsHelper.isBlinkEnabled()) {
                        sendEmptyMessageDelayed(MSG_TIP_BLINK, 1000);
                        if (loginType == 1) {
                            PasswordTipsHelper.startTipBlink(numTopView.tipView);
                        } else {
                            PasswordTipsHelper.startTipBlink(patternTopView.tipsView);
                        }
                    } else {
                        AppConfigDao.getInstance().setPUpdateTime(0);
                        if (loginType == 1) {
                            sendEmptyMessage(MSG_NUM_RESET);
                        } else {
                            sendEmptyMessage(MSG_PATTERN_RESET);
                        }
                    }
                    break;
            }
        }
    };

    public PasswordLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordLoginView(Context context) {
        super(context);
    }

    /**
     * The container is emptied first, so calling init again leaves a single top child rather than
     * stacking them.
     */
    private void replaceTopView(View topView) {
        this.topView.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.topView.addView(topView, layoutParams);
    }

    /**
     * Like replaceTopView, this empties the container before adding, so only one input view is
     * ever inside it.
     */
    private void replaceContentView(View contentView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.contentView.removeAllViews();
        this.contentView.addView(contentView, layoutParams);
    }

    /**
     * Stores the listener and activity, reads the mode, then inflates and wires the matching top
     * and bottom views into the containers found by id. It must run after this view's own children
     * are inflated, because findViewById has to find top_id and content_id.
     */
    public void init(LoginListener loginListener, PluginBaseActivity pluginCallback) {
        mLoginListener = loginListener;
        this.pluginCallback = pluginCallback;
        loginType = AppConfigDao.getInstance().getPopupType();

        topView = (LinearLayout) findViewById(R.id.top_id);
        contentView = (RelativeLayout) findViewById(R.id.content_id);
        // The numeric views start INVISIBLE and are reset here; the posted MSG_NUM_SHOW then makes
        // them visible with their slide animations after init returns.
        if (loginType == 1) {
            numTopView = (PasswordNumTopView) AppHolder.inflateLayout(R.layout.layout_password_num_top, null);
            numTopView.init();
            replaceTopView(numTopView);
            numBottomView = (PasswordNumRegisterBottomView) AppHolder
                    .inflateLayout(R.layout.layout__num_password_register_bottom, null);

            // With forget-password enabled, the keypad is initialised with backType -3 instead of
            // the single-argument form.
            if (ForgetPasswordSwitch.isForgetPasswordEnabled()) {
                numBottomView.init(this, -3);
            } else {
                numBottomView.init(this);
            }
            replaceContentView(numBottomView);

            numTopView.setVisibility(View.INVISIBLE);
            numBottomView.setVisibility(View.INVISIBLE);
            numBottomView.setClickable(true);
            numBottomView.clear();
            numTopView.reset();
            // reset above sets the input tip, so it is overwritten here with the login prompt.
            numTopView.setTips(R.string.num_password_login_input_tips, false);
            mHandler.sendEmptyMessage(MSG_NUM_SHOW);
        } else if (loginType == 2) {
            patternTopView = (PasswordPatternTopView) AppHolder
                    .inflateLayout(R.layout.layout_password_top_view, null);
            patternTopView.init();
            replaceTopView(patternTopView);
            patternTopView.setVisibility(View.INVISIBLE);
            // true selects the first-draw tip.
            patternTopView.resetShortView(true);
            patternBottomView = (PasswordPatternReigsterBottomView) AppHolder
                    .inflateLayout(R.layout.layout_password_register_bottom, null);
            patternBottomView.init(PasswordLoginView.this);
            boolean enableForgetPassword = ForgetPasswordSwitch.isForgetPasswordEnabled();
            patternBottomView.showButton(enableForgetPassword);
            // The pattern screen's forget button goes down the same path as the keypad's
            // forgot-password callback.
            if (enableForgetPassword) {
                View forgetPassword = patternBottomView.findViewById(R.id.forget_password_btn);
                forgetPassword.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        numViewForgotPassword();
                    }
                });
            }
            replaceContentView(patternBottomView);
            mHandler.sendEmptyMessage(MSG_PATTERN_SHOW);
        }

        // If a lock is already active when the screen opens, input starts disabled with the error
        // shown and the blink running. The delayed MSG_TIP_BLINK keeps the loop going until the
        // lock ends.
        if (PasswordTipsHelper.isBlinkEnabled()) {
            mHandler.sendEmptyMessageDelayed(PasswordLoginView.MSG_TIP_BLINK, 1000);
            if (loginType == 1) {
                this.numTopView.showPasswordError(null);
                this.numBottomView.setClickable(false);
                PasswordTipsHelper.startTipBlink(numTopView.tipView);
            } else {
                patternTopView.setAllError();
                patternBottomView.clearPassword();
                patternBottomView.setInputEnable(false);
                PasswordTipsHelper.startTipBlink(patternTopView.tipsView);
            }

        }
    }

    /**
     * Always reports the back press as consumed and leaves dismissal to the listener.
     */
    public boolean onBackPress() {
        mLoginListener.onBackRequested();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void numViewDelete(int len) {
        numTopView.numClick(len);
    }

    @Override
    public void numViewBack() {
        onBackPress();
    }

    @Override
    public void numViewclick(int len) {
        numTopView.numClick(len);
    }

    @Override
    public void numViewInputfinish(String password) {
        numTopView.numClick(NumView.LENGTH);
        if (AppConfigDao.getInstance().getNPackage().equals(PasswordHasher.hash(password))) {
            mLoginListener.onPasswordVerified();
            // On success the stored time is refreshed and the helper's error state is cleared, so
            // the next failure starts from a clean state.
            AppConfigDao.getInstance().updateNPackageTime();
            PasswordTipsHelper.clearState();
        } else {
            // Input is blocked and the entry cleared before either error path. Only MSG_NUM_RESET,
            // sent after the shake or when the blink loop ends, makes the keypad clickable again.
            this.numBottomView.setClickable(false);
            numBottomView.clear();
            if (PasswordTipsHelper.isPasswordLocked()) {
                numTopView.showPasswordError(null);
                PasswordTipsHelper.startTipBlink(this.numTopView.tipView);
                mHandler.sendEmptyMessageDelayed(PasswordLoginView.MSG_TIP_BLINK, 1000);
            } else {
                // Without a lock, the shake animation plays and the keypad is re-enabled only when
                // it ends, so digits typed during the animation are ignored.
                numTopView.showPasswordLoginError(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHandler.sendEmptyMessage(MSG_NUM_RESET);
                    }
                });

            }
        }
    }

    @Override
    public void cellAdd(int first, int second, int result) {
        patternTopView.setPointRight(result);
    }

    @Override
    public void passwordDrawFinish(String password, List<Integer> passwordNums) {
        if (AppConfigDao.getInstance().getPPackage().equals(PasswordHasher.hash(password))) {
            mLoginListener.onPasswordVerified();
            AppConfigDao.getInstance().updatePPackageTime();
            PasswordTipsHelper.clearState();
        } else {
            handlePatternError(passwordNums, true);
        }
    }

    /**
     * When locked, it marks every cell as an error, starts the blink, clears and disables the
     * grid, and starts the one-second blink loop. Otherwise, login chooses the input-error tip
     * (true) or the draw-error tip (false), the wrong points are marked, and the grid is reset
     * 2000 ms later unless inputStart cancels that.
     */
    private void handlePatternError(List<Integer> passwordNums, boolean login) {
        if (PasswordTipsHelper.isPasswordLocked()) {
            this.patternTopView.setAllError();
            PasswordTipsHelper.startTipBlink(this.patternTopView.tipsView);
            this.patternBottomView.clearPassword();
            this.patternBottomView.setInputEnable(false);
            mHandler.sendEmptyMessageDelayed(PasswordLoginView.MSG_TIP_BLINK, 1000);
        } else {
            if (login) {
                this.patternTopView.setPasswordLoginError(passwordNums);
            } else {
                this.patternTopView.setPointError(passwordNums);
            }
            this.patternBottomView.setErrorState();
            mHandler.sendEmptyMessageDelayed(PasswordLoginView.MSG_PATTERN_RESET, 2000);
        }
    }

    @Override
    public void passwordError(List<Integer> passwordNums) {
        handlePatternError(passwordNums, false);
    }

    @Override
    public void inputStart() {
        patternTopView.resetShortView(this.patternBottomView.isFirstInput());
        mHandler.removeMessages(MSG_PATTERN_RESET);
    }

    @Override
    public void numViewForgotPassword() {
        PluginIntent intent = new PluginIntent(8060933);
        intent = mLoginListener.decorateIntent(intent);
        pluginCallback.startPluginActivity(intent, false);
        this.numViewBack();
    }

    /**
     * Each of the three callbacks forwards by default to an alternate method name, so an
     * implementer overrides either set. If it overrides neither, success and cancel do nothing and
     * decorateIntent returns the intent unchanged.
     */
    public interface LoginListener {
        public default void onPasswordVerified() {
            onLoginSuccess();
        }

        public default void onBackRequested() {
            onLoginCancel();
        }

        public default PluginIntent decorateIntent(PluginIntent intent) {
            return wrapIntent(intent);
        }

        // Other names some listeners implement for the same three callbacks.
        default void onLoginSuccess() {
        }

        default void onLoginCancel() {
        }

        default PluginIntent wrapIntent(PluginIntent intent) {
            return intent;
        }
    }
}
