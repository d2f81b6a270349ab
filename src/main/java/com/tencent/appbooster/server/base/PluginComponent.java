/*
 * Activity that hosts one plugin page. onCreate reads "pivid", registers with ActivityRegistry,
 * asks the plugin for its page and shows it; later lifecycle events are forwarded to the page,
 * while resume and activity results also mark this activity current and restore the plugin info in
 * the registry. Every forward checks page for null, since onCreate finishes without one. Key and
 * back events go to the page first and reach the activity only when the page does not consume
 * them.
 */
package com.tencent.appbooster.server.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.service.ProcessManager;
import com.tencent.pluginsdk.PluginViewProvider;

import app.assistant.BasePage;

/**
 * Host activity of one plugin page: the view id in "pivid" names the plugin (id >>> 16), which
 * builds the page; the activity shows it and passes its lifecycle on.
 */
public class PluginComponent extends MeriActivity {

	protected int pivId;

	protected PluginEntry entry;

	protected BasePage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, ActivityRegistry's current view id is used.
		pivId = getIntent().getIntExtra("pivid", ActivityRegistry.getPivId());
		// Registered before the page check, so an activity that finishes at once is still listed
		// until onDestroy removes it.
		ActivityRegistry.addActivity(pivId, this);
		ActivityRegistry.setCurrentActivity(this);
		// E.g. pivid 0x20005 gives plugin 2. Nothing here sets up ForePiManager, so it must exist
		// already, as QuickLoadActivity ensures.
		entry = ForePiManager.getInstance().getPlugin(pivId >>> 16);
		if (entry != null && entry.lifecycle instanceof PluginViewProvider) {
			if (entry.pluginContext != null) {
				// Set before createContentView, so the plugin's context is registered while the
				// page is built.
				ActivityRegistry.setPluginInfo(entry.pluginContext);
			}
			page = ((PluginViewProvider) entry.lifecycle).createContentView(pivId, this);
		}
		if (page == null) {
			finish();
			return;
		}
		// The view is set before page.onCreate, so the page's onCreate runs with its view
		// attached.
		setContentView(page.getRootView());
		page.onCreate(savedInstanceState);
	}

	public BasePage getPage() {
		return page;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent lets later getIntent calls see the new extras.
		setIntent(intent);
		if (page != null) {
			page.onNewIntent(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (page != null) {
			page.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (page != null) {
			page.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the reset in onPause around the page being visible.
		ProcessManager.getInstance().setSecureViewShowing(true);
		ActivityRegistry.setCurrentActivity(this);
		if (entry != null && entry.pluginContext != null) {
			ActivityRegistry.setPluginInfo(entry.pluginContext);
		}
		if (page != null) {
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		// Teardown callbacks reach the page before the activity's own, the reverse of start-up
		// order.
		if (page != null) {
			page.onPause();
		}
		ProcessManager.getInstance().setSecureViewShowing(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (page != null) {
			page.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (page != null) {
			page.onDestroy();
		}
		// Runs even without a page, undoing the registration from onCreate.
		ActivityRegistry.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning with a result makes this activity current again before the page reacts.
		ActivityRegistry.setCurrentActivity(this);
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (page != null && page.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (page != null && page.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// A page returning true consumes the back press and the activity stays open.
		if (page == null || !page.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
