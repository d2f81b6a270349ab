/*
 * Prepares the process before the inherited onCreate: the manager must be set up and the plugins
 * installed before PluginComponent looks up the plugin, so super.onCreate comes last, and the page
 * it builds is then registered as the engine page.
 */
package com.tencent.appbooster.server.base;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.ForeService;
import com.tencent.appbooster.server.fore.PluginInstaller;

/**
 * The launcher: sets up the fore plugin manager (installing the built-in plugins on first
 * start), starts the fore service and the back engine, and shows the page of "pivid" (main view
 * by default) as the engine page.
 */
public class QuickLoadActivity extends PluginComponent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ForePiManager.init();
		// Same pivid default and >>> 16 as PluginComponent, so the plugin checked here is the one
		// the page comes from.
		int pluginId = getIntent().getIntExtra("pivid", ActivityRegistry.getPivId()) >>> 16;
		if (!((ForePiManager) ForePiManager.getInstance()).isPluginAvailable(pluginId)) {
			// Installs every built-in plugin when the one to show is unavailable, not only that
			// plugin.
			PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
		}
		Intent fore = new Intent(this, ForeService.class);
		fore.putExtra("f.s.st.id", 1);
		startService(fore);
		ForeManager.getInstance().startBackEngine();

		// Set before super.onCreate, so getInstance returns this launcher while the page is built.
		instance = this;
		super.onCreate(savedInstanceState);
		// pivId and page are set by super.onCreate; when no page was built the activity is
		// finishing and null is passed on.
		ActivityRegistry.setEngine(pivId, page);
	}
}
