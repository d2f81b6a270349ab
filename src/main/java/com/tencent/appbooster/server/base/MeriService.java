/*
 * Service base whose getResources, getTheme and getClassLoader return plug-in overrides while
 * these are set and fall back to the service's own when they are null. Each override is set and
 * read on its own, and it stays in force until set back to null, so every lookup in between,
 * plug-in or not, sees the plug-in's values.
 */
package com.tencent.appbooster.server.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

/**
 * Base of the app's services. While a plug-in inflates a view through the service, the
 * plug-in's resources, theme and class loader stand in for the service's own.
 */
public class MeriService extends Service {

	private Resources currentResources = null;

	private Resources.Theme currentTheme = null;

	private ClassLoader currentClassLoader = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so binding to a subclass that does not override this gives no
		// interface.
		return null;
	}

	@Override
	public ComponentName startService(Intent service) {
		// An intent with neither component nor package gets this app's package, so a service named
		// only by action still resolves inside the app.
		return super.startService(QQSecureApplication.explicit(this, service));
	}

	public Resources getCurrentResources() {
		return currentResources;
	}

	public void setCurrentResources(Resources resources) {
		currentResources = resources;
	}

	public Resources.Theme getCurrentTheme() {
		return currentTheme;
	}

	public void setCurrentTheme(Resources.Theme theme) {
		currentTheme = theme;
	}

	public ClassLoader getCurrentClassLoader() {
		return currentClassLoader;
	}

	public void setCurrentClassLoader(ClassLoader classLoader) {
		currentClassLoader = classLoader;
	}

	@Override
	public Resources getResources() {
		// Each getter checks only its own field, so overriding resources leaves the theme and
		// class loader as they were.
		return currentResources != null ? currentResources : super.getResources();
	}

	@Override
	public Resources.Theme getTheme() {
		return currentTheme != null ? currentTheme : super.getTheme();
	}

	@Override
	public ClassLoader getClassLoader() {
		return currentClassLoader != null ? currentClassLoader : super.getClassLoader();
	}
}
