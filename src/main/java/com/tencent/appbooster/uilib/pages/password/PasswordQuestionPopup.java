/*
 * Shows a PasswordProtectedView as the popup content and passes the back key to it. When that view
 * finishes or cancels, the base class dismisses the popup and tells the listener.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

/**
 * Popup for setting the security question when none is stored.
 */
public class PasswordQuestionPopup extends BasePasswordPopup {

    private PasswordProtectedView protectedView;

    public PasswordQuestionPopup(PopupDismissListener listener, Activity activity) {
        super(listener);
        protectedView = ForgetPasswordSwitch.createProtectedView(this, activity);
        // The answer field needs the soft keyboard.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        // A background drawable together with setFocusable lets a touch outside dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(protectedView);
    }

    @Override
    public void onBackPress() {
        protectedView.onBackPress();
    }
}
