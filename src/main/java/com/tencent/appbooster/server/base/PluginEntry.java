/*
 * Holds a loaded plugin's id, version, lifecycle and context. handler reads lifecycle at call
 * time, so lifecycle must be set before the first event, and replacing it redirects the existing
 * handler too.
 */
package com.tencent.appbooster.server.base;

import android.os.Bundle;

import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginLifecycle;

/**
 * A loaded plugin: its id, version, lifecycle object and context.
 */
public class PluginEntry {

	public interface Handler {
		int handle(Bundle params, Bundle result);
	}

	public int id;
	public int version;
	public PluginLifecycle lifecycle;
	public PluginContext3 pluginContext;

	// events the back engine posts for this plugin go to its lifecycle
	public Handler handler = new Handler() {
		@Override
		public int handle(Bundle params, Bundle result) {
			return lifecycle.handleEvent(params, result);
		}
	};
}
