/*
 * Application singleton that exposes itself through getContext, routes uncaught exceptions on any
 * thread to CrashGuard, and gives service intents this package before they are started, stopped or
 * bound. It also holds resource, theme and class-loader overrides that, while set, replace the
 * application's own lookups; each stays in force until set back to null.
 */
package com.tencent.appbooster.server.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;

/**
 * The application. While a plug-in inflates a view through the application context, the
 * plug-in's resources, theme and class loader stand in for the application's own.
 */
public class QQSecureApplication extends Application {

	/**
	 * release sets this back to false.
	 */
	public static boolean sMainViewRequested = false;

	private static QQSecureApplication instance = null;

	private Resources currentResources = null;

	private Resources.Theme currentTheme = null;

	private ClassLoader currentClassLoader = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before AppHolder.init, so getContext already returns this application
		// during that call.
		instance = this;
		app.assistant.AppHolder.init(this);
		// a crash on any thread of either process ends in CrashGuard's restart or exit
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				CrashGuard.handleCrash(t, e, 0);
			}
		});
	}

	/**
	 * Null until onCreate has run.
	 */
	public static Context getContext() {
		return instance;
	}

	public static void release() {
		sMainViewRequested = false;
	}

	/**
	 * The app names its own services by action, which its target SDK 10 allows; Robolectric's
	 * context takes only explicit service intents, so such an intent gets this package.
	 */
	static Intent explicit(Context context, Intent service) {
		// Only an intent with neither component nor package changes: e.g. an intent holding just
		// an action gets this package, while one naming a class is left alone. The caller's intent
		// is changed in place and returned.
		if (service != null && service.getComponent() == null && service.getPackage() == null) {
			service.setPackage(context.getPackageName());
		}
		return service;
	}

	@Override
	public ComponentName startService(Intent service) {
		// Start, stop and bind all pass through explicit, so they resolve an action-only intent to
		// the same package.
		return super.startService(explicit(this, service));
	}

	@Override
	public boolean stopService(Intent service) {
		return super.stopService(explicit(this, service));
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return super.bindService(explicit(this, service), conn, flags);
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
		// Each override is checked on its own; with currentResources null the normal resources are
		// returned.
		return currentResources != null ? currentResources : super.getResources();
	}

	@Override
	public Resources.Theme getTheme() {
		return currentTheme != null ? currentTheme : super.getTheme();
	}

	@Override
	public ClassLoader getClassLoader() {
		// While set, this loader is what every caller of getClassLoader gets, not only the
		// plug-in.
		return currentClassLoader != null ? currentClassLoader : super.getClassLoader();
	}
}
