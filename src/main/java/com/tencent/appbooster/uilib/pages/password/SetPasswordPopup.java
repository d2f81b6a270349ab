/*
 * Turns the popup's close callback into SetPasswordListener.onFinish and builds the register page
 * with this popup as its listener, opening it on the type list. A finished or abandoned register
 * flow dismisses the popup through the base class, and the back key goes to the page.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

/**
 * Popup that registers a new password through RegisgerPage; the listener hears when it closes.
 */
public class SetPasswordPopup extends BasePasswordPopup {

    private RegisgerPage registerPage;

    public SetPasswordPopup(final SetPasswordListener listener, Activity activity) {
        super(new PasswordPopupHost() {
            @Override
            public void onDismiss() {
                listener.onFinish();
            }
        });
        registerPage = ForgetPasswordSwitch.createRegisterView(this, activity);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(registerPage);
        registerPage.showPasswordSelect();
    }

    @Override
    public void onBackPress() {
        registerPage.onBackPressed();
    }
}
