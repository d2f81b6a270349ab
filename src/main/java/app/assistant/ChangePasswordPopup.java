/*
 * Popup around the change-password view that ForgetPasswordSwitch builds for this popup. The view
 * is created in the field initializer, before the constructor body sets it as content, and back
 * presses are handed to it.
 */
package app.assistant;

import android.graphics.drawable.BitmapDrawable;

import com.tencent.appbooster.uilib.pages.password.BasePasswordPopup;
import com.tencent.appbooster.uilib.pages.password.ChangePasswordView;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.PasswordPopupHost;

public class ChangePasswordPopup extends BasePasswordPopup {
    private ChangePasswordView changePasswordView = ForgetPasswordSwitch.createChangePasswordView(this);

    public ChangePasswordPopup(PasswordPopupHost host) {
        super(host);
        setContentView(changePasswordView);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onBackPress() {
        changePasswordView.onBackPress();
    }
}
