/*
 * Runs the register steps inside the base class's frame. showPasswordSelect puts the type list in
 * the content area, and nextType hands the chosen type to the base class's code entry. The base
 * class's finish report is intercepted to show the question step first. Back presses walk the
 * steps in reverse, and the caller hears onRegisterFinish when done or onBack when the user leaves
 * from the type list.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;

import app.assistant.AppHolder;

/**
 * Sets the first password: type choice, the code entered twice, then the security question
 * (skippable) when none is stored yet.
 */
public class RegisgerPage extends PasswordBaseView implements
        PasswordTypeSelView.TypeSelListener, PasswordProtectView.ProtectSetListener {

    private RegisterListener listener;
    private Activity activity;
    private PasswordProtectView protectView;

    public RegisgerPage(Context context) {
        super(context);
    }

    public RegisgerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(RegisterListener registerListener, Activity activity) {
        // Kept for the wrapper below and for back handling; the base class only ever sees the
        // wrapper.
        this.listener = registerListener;
        this.activity = activity;
        // The base view reports a stored password here; the question step comes before the caller
        // hears of it.
        super.init(new RegisterListener() {
            @Override
            public void onRegisterFinish() {
                // With a question already stored the question step is skipped; otherwise the
                // caller hears of the finish only through protectSetFinish.
                if (ForgetPasswordSwitch.isEnabled()) {
                    listener.onRegisterFinish();
                } else {
                    showProtectSet();
                }
            }
        });
    }

    public void showPasswordSelect() {
        PasswordTypeSelView typeSelView = (PasswordTypeSelView) AppHolder.inflate(R.layout.password_type_sel, null);
        typeSelView.init();
        typeSelView.setPasswordTypeSelListener(this);
        // Both frame areas are emptied so nothing from the previous step remains.
        topView.removeAllViews();
        contentView.removeAllViews();
        contentView.addView(typeSelView);
        showBottomAnim(typeSelView);
    }

    @Override
    public void nextType(int type) {
        startPasswordRegist(type);
    }

    private void showProtectSet() {
        // protectView is never cleared here, so from now on every back press goes to the question
        // step.
        protectView = (PasswordProtectView) AppHolder.inflate(R.layout.layout_password_protect_set, null);
        protectView.init(activity, this);
        topView.removeAllViews();
        contentView.removeAllViews();
        contentView.addView(protectView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        protectView.showUp();
    }

    @Override
    public void protectSetFinish(boolean isConfirm) {
        // Finishes whether the question was confirmed or skipped.
        listener.onRegisterFinish();
    }

    @Override
    protected void beforeSavePassword(int type) {
    }

    @Override
    protected void numViewBackPress() {
        returnToTypeSelect();
    }

    private void returnToTypeSelect() {
        // The type list appears only when the hide animation ends, so the code pad is not replaced
        // mid-animation.
        hidePasswordView(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showPasswordSelect();
            }
        });
    }

    /**
     * Always consumed: the question step toggles its skip dialog, a code pad goes back to the type
     * choice, and the type choice tells the listener.
     */
    public boolean onBackPressed() {
        if (protectView != null) {
            protectView.onBackPressed(activity);
        } else if (pageState != PAGE_STATE_FIRST_PAGE) {
            returnToTypeSelect();
        } else {
            listener.onBack();
        }
        return true;
    }

    /**
     * Callers report with onRegisterFinish / onPageBack (done) and onBack / onRegisterBack (left);
     * implementers override one name of each chain.
     */
    public interface RegisterListener {
        /**
         * Finish chain: onRegisterFinish and onPageBack go to onNext, then onRegisterFinished,
         * then onRegisterSuccess, which does nothing. BasePasswordPopup overrides onNext, so
         * either name closes it.
         */
        default void onRegisterFinish() {
            onNext();
        }

        default void onPageBack() {
            onNext();
        }

        default void onNext() {
            onRegisterFinished();
        }

        default void onRegisterFinished() {
            onRegisterSuccess();
        }

        default void onRegisterSuccess() {
        }

        /**
         * Leave chain: onBack and onRegisterBack go to onCancel, then onRegisterCancelled, then
         * onRegisterCancel. If two names in one chain are overridden, only the one nearer the
         * start runs unless it calls on.
         */
        default void onBack() {
            onCancel();
        }

        default void onRegisterBack() {
            onCancel();
        }

        default void onCancel() {
            onRegisterCancelled();
        }

        default void onRegisterCancelled() {
            onRegisterCancel();
        }

        default void onRegisterCancel() {
        }
    }
}
