/*
 * Popup form of password recovery: it hosts a find-password view built for this popup and hands
 * back presses and title text to that view.
 */
package app.assistant;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.appbooster.uilib.pages.password.BasePasswordPopup;
import com.tencent.appbooster.uilib.pages.password.FindPasswordView;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.PasswordPopupHost;

public class FindPasswordPopup extends BasePasswordPopup{
	
	private FindPasswordView findPasswordView = ForgetPasswordSwitch.createFindPasswordView(this);
	
	public FindPasswordPopup(PasswordPopupHost host, Activity activity) {
		super(host);
		// Needs the input method and resizes for the soft keyboard, so text can be typed into the
		// view while the keyboard is up.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setFocusable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a background drawable for setOutsideTouchable to dismiss the popup on
		// outside touches.
		setBackgroundDrawable(new BitmapDrawable());
		super.setContentView(findPasswordView);
	}

	@Override
	public void onBackPress(){
		findPasswordView.onBackPress();
	}
	
	public void setTitle(String st) {
		findPasswordView.setTitle(st);
	}
}
