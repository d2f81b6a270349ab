package com.tencent.appbooster.service;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.tencent.appbooster.dao.DaoFactory;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import app.assistant.AppInfo;
import app.assistant.AppManager;
import app.assistant.PackageStatsService;
import app.assistant.ProcessManager;

public class CacheCleaner {

	private final PackageManager packageManager;
	private final PackageStatsService packageStatsService;

	private boolean scanning;
	private boolean clearing;

	private static CacheCleaner sInstance;
	
	private final String[] whitelist;
	private boolean disabled;

	public static interface ScanListener {
		
		public void onScanStarted(int total);
		public void onItemScanned(ScanItem item, int process);
		public void onScanFinished();
	}

	public static class ScanItem {

		public String packageName;
		public long cacheSize;
	}

	private CacheCleaner() {
		packageManager = QQSecureApplication.getContext().getPackageManager();
		packageStatsService = ServiceLocator.getService(ProcessManager.class).getCleaner();
		// The whitelist is read once when the singleton is built. Later changes in the store are
		// not seen by this instance.
		whitelist = DaoFactory.getPreferenceStore().getDefaultIgnoredPackages();
	}

	public static CacheCleaner getInstance() {
		if (sInstance == null) {
			synchronized (CacheCleaner.class) {
				if (sInstance == null) {
					sInstance = new CacheCleaner();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Runs scanAll on a new thread, so listener callbacks arrive on that thread, not the caller's.
	 */
	public void startScan(final ScanListener listener) {
		if(disabled || listener == null){
			return;
		}
		scanning = true;
		new Thread() {
			
			@Override
			public void run() {
				scanAll(listener);
			}
		}.start();
		
	}

	public void startScanList(final ScanListener listener, final List<ScanItem> scanList) {
		if(disabled || listener == null){
			return;
		}
		scanning = true;
		new Thread() {
			
			@Override
			public void run() {
				scanList(listener, scanList);
			}
		}.start();
		
	}
	
	public void scanAll(final ScanListener listener) {
		if (disabled || listener == null) {
			return;
		}

		scanning = true;
		List<String> packageNames = getPackageNames();
		listener.onScanStarted(packageNames.size());
		// Locking the class makes concurrent scans run one after another. A waiting scan still
		// calls onScanStarted before it gets the lock.
		synchronized (CacheCleaner.class) {
			scanning = true;
			final int count = packageNames.size();
			int current = 0;
			for (final String packageName : packageNames) {
				// Cancelling stops at the next item, and onScanFinished is then not called.
				if (!scanning) {
					return;
				}

				// Whitelisted packages get no callback and are not counted in current, though they
				// are counted in count.
				if(isWhitelisted(packageName)){
					continue;
				}

				++current;

				final PackageStats ps = packageStatsService.getPackageStats(packageName);
				final ScanItem item = new ScanItem();
				// cacheSize stays 0 when no stats are returned.
				if (ps != null) {
					item.cacheSize = ps.cacheSize;
				}
				item.packageName = packageName;
				listener.onItemScanned(item, current * 100 / count);
			}
			scanning = false;

			listener.onScanFinished();
		}
	}
	
	/**
	 * Writes cacheSize into the caller's ScanItem objects in place.
	 */
	public void scanList(final ScanListener listener, final List<ScanItem> list) {
		if (disabled || listener == null) {
			return;
		}

		scanning = true;
		int count = list.size();
		listener.onScanStarted(list.size());
		synchronized (CacheCleaner.class) {
			scanning = true;
			int current = 0;
			for (ScanItem item : list) {
				if (!scanning) {
					return;
				}

				if(isWhitelisted(item.packageName)){
					continue;
				}
				
				++current;

				final PackageStats ps = packageStatsService.getPackageStats(item.packageName);
				if (ps != null) {
					item.cacheSize = ps.cacheSize;
				}
				listener.onItemScanned(item, current * 100 / count);
			}
			scanning = false;
			listener.onScanFinished();
		}
	}

	public void cancelScan() {
		scanning = false;
	}

	/**
	 * Ignored while a clear is running. Any scan is cancelled first. The observer receives a null
	 * package name and the overall result on the worker thread.
	 */
	public void startClearCache(final IPackageDataObserver observer){
		if (!clearing) {
			cancelScan();

			clearing = true;
			
			new Thread() {
				
				@Override
				public void run() {
					final boolean result = packageStatsService.clearAllCache();
					try {
						if (observer != null) {
							observer.onRemoveCompleted(null, result);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					clearing = false;
				}
			}.start();
		}
	}
	
	/**
	 * Same as startClearCache, but runs on the caller's thread and blocks until the clear
	 * finishes.
	 */
	public void clearCache(final IPackageDataObserver observer) {
		if (!clearing) {
			cancelScan();

			clearing = true;
			final boolean result = packageStatsService.clearAllCache();
			try {
				if (observer != null) {
					observer.onRemoveCompleted(null, result);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			clearing = false;
		}
	}

	private ArrayList<String> getPackageNames() {
		ArrayList<AppInfo> appInfos = ServiceLocator.getService(AppManager.class).getAppsByRange(2, 2);
		ArrayList<String> packageNames = new ArrayList<String>();

		for(AppInfo appInfo : appInfos){
			packageNames.add(appInfo.getPackageName());
		}

		return packageNames;
	}
	
	private boolean isWhitelisted(String packageName){
		
		boolean result = false;
		for(String whitePackage : whitelist){
			if(whitePackage.equals(packageName)){
				result = true;
				break;
			}
		}
		
		return result;
	}

}
