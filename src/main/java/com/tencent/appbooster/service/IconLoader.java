package com.tencent.appbooster.service;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.appbooster.model.BaseItem;
import com.tencent.appbooster.model.ImageItem;
import com.tencent.appbooster.server.base.CrashGuard;

/**
 * Loads app icons (the item's url is the package name) on the worker thread; the item's listener
 * is called on the main thread, with a null drawable when the app has none.
 */
public class IconLoader extends TaskLoader {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void load(ImageItem item) {
		addTask(item);
	}

	@Override
	public void processTask(BaseItem task) {
		final ImageItem item = (ImageItem) task;
		try {
			item.setDrawable(CrashGuard.getContext().getPackageManager().getApplicationIcon(item.getUrl()));
			item.setLoaded(true);
		} catch (PackageManager.NameNotFoundException e) {
			item.setDrawable(null);
		}
		if (item.getListener() != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					item.getListener().onTaskCompleted(item);
				}
			});
		}
	}
}
