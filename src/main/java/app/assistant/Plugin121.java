package app.assistant;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.appbooster.plugin.ud.deskassistant.window.DeskWindowController;
import com.tencent.pluginsdk.PluginBaseActivity;

/**
 * Plugin 121, the desk assistant: todo 0x790002 reads its switch, 0x790003 sets it; view
 * 0x790007 (the notification's entry) shows its window.
 */
public class Plugin121 extends PluginBaseActivity {

	@Override
	public BasePage createContentView(int viewId, Activity activity) {
		if (viewId == 7929863) {
			// Always returns null, so the host gets no page for this view.
			DeskWindowController.getInstance().setExpandedShowing(true);
		}
		return null;
	}

	@Override
	public int handleEvent(Bundle in, Bundle out) {
		if (in == null || out == null) {
			// -3 marks a missing bundle; nothing is read or written.
			return -3;
		}
		String key = ColorEggConfig.ColorEggExtras.DESK_ASSISTANT_SWITCH;
		switch (in.getInt("todo")) {
		case 7929858:
			// The switch reads false until it is first set.
			out.putBoolean(key, getPreferences().getBoolean(key, false));
			return 0;
		case 7929859:
			// The switch is stored before the window changes, so a later read reports the same
			// state as the window.
			getPreferences().edit().putBoolean(key, in.getBoolean(key)).commit();
			DeskWindowController.getInstance().setExpandedShowing(in.getBoolean(key));
			return 0;
		default:
			return -4;
		}
	}
}
