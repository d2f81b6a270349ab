/*
 * Popup that shows the selection view ForgetPasswordSwitch builds for this popup, on an empty
 * background drawable, and hands back presses to that view.
 */
package app.assistant;

import android.graphics.drawable.BitmapDrawable;

import com.tencent.appbooster.uilib.pages.password.BasePasswordPopup;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.ModelSelView;
import com.tencent.appbooster.uilib.pages.password.PasswordPopupHost;

public class ModelSelPopup  extends BasePasswordPopup {
	private ModelSelView modelSelView = ForgetPasswordSwitch.createModelSelView(this);
	public ModelSelPopup(PasswordPopupHost host) {
		super(host);
		setContentView(modelSelView);
		setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onBackPress(){
		modelSelView.onBackPress();
	}
}
