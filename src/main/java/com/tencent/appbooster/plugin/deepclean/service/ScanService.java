/*
 * Runs one boost in two background threads that share this object's fields. startFullScan builds a
 * main-looper handler from the callback, then scans storage and the apps' internal caches, keeping
 * the files in pending and the byte total in foundSize. requestFullScanResult takes pending,
 * deletes the files, runs the internal cache task's delete, empties the cached lists, kills
 * processes and keeps the final bundle in lastResult. The volatile cancelled flag, set by
 * requestScanState, is checked by both threads. post does nothing until startFullScan has set the
 * handler.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.appbooster.model.AppDetailExtra;
import com.tencent.appbooster.model.RunningProcessEntity;
import com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.appbooster.service.CacheCleaner;
import com.tencent.appbooster.service.ProcessManager;
import com.tencent.pluginsdk.PluginHandlerCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.assistant.FileDeleter;

/**
 * The one-key boost: scans storage and the apps' caches in internal storage (9502759 progress,
 * 9502770 the cleanable size), then on requestFullScanResult deletes the safe junk (system
 * rubbish, app caches, leftovers of removed apps; 9502760 progress), ends background processes and
 * posts the totals with one card per app whose files wait for review, the user's own files on a
 * card of no package (9502768). requestScanState stops a run (9502761).
 */
public class ScanService {
	/**
	 * True from startFullScan until the scan thread ends or a cancel; it is already false while
	 * cleaning runs.
	 */
	public boolean running;
	private Handler handler;
	private SS scanner;
	private CacheScanTask appCaches;
	private volatile boolean cancelled;
	/**
	 * Set only when a scan ends without a cancel; requestFullScanResult takes it and sets it to
	 * null, so one scan is cleaned at most once.
	 */
	private List<File> pending;
	/**
	 * Bytes found, including the internal app caches; the clean counts down from it.
	 */
	private long foundSize;
	private Bundle lastResult;

	public void startFullScan(PluginHandlerCallback callback) {
		// Messages reach the callback on the main thread, though both worker threads post them.
		handler = new Handler(Looper.getMainLooper(), callback);
		running = true;
		cancelled = false;
		// Cleared so a new run never cleans or reposts what an older run found.
		pending = null;
		lastResult = null;
		appCaches = null;
		scanner = new SS();
		scanner.setScannerCallback(new SS.ScanListener() {
			@Override
			public void onScanProgress(int scanType, int nowProgress, String scanPath) {
				Bundle data = new Bundle();
				data.putString("PROGRESS_TXT", scanPath);
				post(9502759, nowProgress, data);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				CleanRecordDao dao = CleanRecordDao.getInstance(QQSecureApplication.getContext());
				// Emptied before the dao goes to RubbishService.scan, so the review sizes read
				// after cleaning start from this scan.
				dao.clear();
				SdcardRubbishManager found = RubbishService.scan(scanner, dao);
				List<File> files = new ArrayList<File>();
				long size = 0;
				// Only system rubbish, app caches and leftovers become pending; hidden caches and
				// APKs in the result are never deleted here.
				for (SystemRubbishTypeModel m : found.result.systemRubbishTypes) {
					files.addAll(m.files);
					size += m.size;
				}
				// A copy, so adding the leftovers leaves the published result's list as it was.
				List<SoftwareCacheModel> caches = new ArrayList<SoftwareCacheModel>(found.result.softwareCaches);
				caches.addAll(found.uninstallRubbish);
				for (SoftwareCacheModel m : caches) {
					files.addAll(m.files);
					size += m.size;
				}
				CacheService.getInstance().publish(found.result, found.uninstallRubbish);
				// the apps' caches in internal storage
				if (!cancelled) {
					appCaches = new CacheScanTask(4);
					appCaches.reset();
					appCaches.startScan();
					// Counted in the total, but these files are not in pending;
					// appCaches.startDelete removes them later.
					size += appCaches.getCleanableSize();
				}
				// Cleared before the cancel check, so a cancelled run also stops counting as
				// running.
				running = false;
				if (cancelled) {
					return;
				}
				// Set before the post, so a page that answers 9502770 by cleaning at once finds
				// the files.
				pending = files;
				foundSize = size;
				post(9502770, 100, sizeBundle(size));
			}
		}, "ScanService-scan").start();
	}

	/** Stops the run; the page is told with 9502761. */
	public void requestScanState() {
		cancelled = true;
		pending = null;
		if (scanner != null) {
			scanner.doScanCancel();
		}
		CacheCleaner.getInstance().cancelScan();
		running = false;
		post(9502761, 0, new Bundle());
	}

	/** Cleans what the scan found, or posts the last result again. */
	public void requestFullScanResult() {
		// Taken and cleared at once, so a second call cannot delete the same list twice.
		final List<File> files = pending;
		pending = null;
		if (files == null) {
			if (lastResult != null) {
				post(9502768, 0, lastResult);
			}
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Remaining bytes: with foundSize 10 MB, deleting a 3 MB file posts 7 MB.
				long left = foundSize;
				for (File file : files) {
					// A cancel stops mid-list with no final post, and lastResult keeps its old
					// value.
					if (cancelled) {
						return;
					}
					// Measured before deleting, because a deleted file has length 0; folders count
					// 0, as when they were found.
					long size = file.isDirectory() ? 0 : file.length();
					if (FileDeleter.delete(file)) {
						left -= size;
						post(9502760, 0, sizeBundle(Math.max(left, 0)));
					}
				}
				if (appCaches != null) {
					appCaches.startDelete();
					left -= appCaches.getReleasedSize();
					post(9502760, 0, sizeBundle(Math.max(left, 0)));
				}
				CacheService cache = CacheService.getInstance();
				// Empty lists replace the published ones, so deleted items are no longer offered.
				cache.saveSystemRubbishTypes(new ArrayList<SystemRubbishTypeModel>());
				cache.saveSoftwareCaches(new ArrayList<SoftwareCacheModel>());
				cache.saveUninstallRubbish(new ArrayList<SoftwareCacheModel>());
				Bundle result = new Bundle();
				killBackgroundProcesses(result);
				CleanRecordDao dao = CleanRecordDao.getInstance(QQSecureApplication.getContext());
				ArrayList<AppDetailExtra> apps = new ArrayList<AppDetailExtra>();
				long review = 0;
				for (Map.Entry<String, Long> e : dao.sizesByPackage().entrySet()) {
					AppDetailExtra app = new AppDetailExtra();
					app.setPackageName(e.getKey());
					app.setAppName(appName(e.getKey()));
					app.setJunkSize(e.getValue());
					apps.add(app);
					review += e.getValue();
				}
				// Found 10 MB with 2 MB left gives 8 MB cleaned.
				result.putLong("RESU_SDCARD_CLEAN", foundSize - Math.max(left, 0));
				// The review sizes are added to the total but were never deleted.
				result.putLong("RESU_SDCARD_TOTAL", foundSize + review);
				result.putParcelableArrayList("RESU_APP_LIST", apps);
				lastResult = result;
				post(9502768, 0, result);
			}
		}, "ScanService-clean").start();
	}

	private static void killBackgroundProcesses(Bundle result) {
		Context context = QQSecureApplication.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// the apps the process manager would kill: not this app, nor the user's whitelist
		List<String> killed = new ArrayList<String>();
		long memory = 0;
		for (RunningProcessEntity entity : ProcessManager.getInstance().getRunningProcesses()) {
			am.killBackgroundProcesses(entity.appInfo.packageName);
			killed.add(entity.appInfo.packageName);
			memory += entity.fullMemorySize;
		}
		ProcessManager.getInstance().markKilled(killed);
		// the memory the boost can free is that of the apps it closes, and it closed them all
		result.putLong("RESU_PROC_TOTAL", memory);
		result.putLong("RESU_PROC_CLEAN", memory);
	}

	/**
	 * Gives the app's label, or the package name when it is not installed; a null package gives
	 * null.
	 */
	private static String appName(String pkg) {
		if (pkg == null) {
			return null;
		}
		try {
			android.content.pm.PackageManager pm = QQSecureApplication.getContext().getPackageManager();
			return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return pkg;
		}
	}

	/** The size as a number and a unit, e.g. "123" and "MB". */
	private static Bundle sizeBundle(long size) {
		// Steps up a unit at 1000 but divides by 1024: 1,500,000 bytes gives 1464.8 KB, then 1.43
		// MB, sent as "1" and "MB".
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		double value = size;
		while (value >= 1000 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		Bundle data = new Bundle();
		data.putString("CLEAN_RUBBISH_SIZE", String.valueOf(Math.round(value)));
		data.putString("CLEAN_RUBBISH_UNIT", units[unit]);
		return data;
	}

	private void post(int what, int arg1, Bundle data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, 0);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
