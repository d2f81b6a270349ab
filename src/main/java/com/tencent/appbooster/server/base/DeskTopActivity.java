/*
 * Builds a plugin's desktop view from the intent's data and shows it, finishing at once when no
 * view results.
 */
package com.tencent.appbooster.server.base;

import android.os.Bundle;

import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.pluginsdk.DesktopBaseView;
import com.tencent.pluginsdk.PluginViewProvider;

/**
 * Shows a plugin's desktop view. The data is "p.id:<view id>"; the extras go to the plugin.
 */
public class DeskTopActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DesktopBaseView view = null;
		try {
			// E.g. data "p.id:196609" gives id 196609, and 196609 >>> 16 = 3 picks plugin 3; the
			// full id goes to the plugin.
			int id = Integer.parseInt(getIntent().getData().getSchemeSpecificPart());
			// The activity can start in a process where the fore manager has not been set up yet.
			ForePiManager.init();
			PluginEntry entry = ForePiManager.getInstance().getPlugin(id >>> 16);
			if (entry != null && entry.lifecycle instanceof PluginViewProvider) {
				view = ((PluginViewProvider) entry.lifecycle).createDesktopView(id, getIntent().getExtras(), this);
			}
		} catch (Exception e) {
			// no or malformed data: nothing to show
		}
		// Covers missing or malformed data, an unknown plugin, a plugin without desktop views and
		// a null view.
		if (view == null) {
			finish();
			return;
		}
		setContentView(view);
	}
}
