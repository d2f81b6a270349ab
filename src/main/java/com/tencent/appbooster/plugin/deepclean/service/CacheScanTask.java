/*
 * Scans app caches through CacheCleaner and clears them. Its own callbacks report every event
 * under id 4, whatever id the task was built with. During a scan, each package with a non-zero
 * cache becomes a SystemCacheModel and adds to a running total and to slot 4. deleteCache asks
 * CacheCleaner to clear the caches and, when CacheCleaner calls back, counts the whole remaining
 * total as deleted. reset() has to run before the first scan, because resetState is where both
 * lists are created.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import com.tencent.appbooster.plugin.deepclean.model.rubbish.SystemCacheModel;
import com.tencent.appbooster.service.CacheCleaner;

import java.util.ArrayList;

public final class CacheScanTask extends BaseScanTask{
	
	private final String TAG = "CacheScanTask";
	
	private long totalSize;
	private long deletedSize;
	private long slotSize0;
	private long slotSize1;
	private long slotSize2;
	private long slotSize3;
	private long slotSize4;
	private ArrayList<CacheCleaner.ScanItem> foundItems;
	private ArrayList<SystemCacheModel> cacheModels;
	
	@Override
	void runWorker() {
	}

	public CacheScanTask(int taskId) {
		super(taskId);
	}
	
	@Override
	protected Object getResult() {
		return getCacheModels();
	}
	
	@Override
	protected void resetState() {
		if (foundItems == null) {
			foundItems = new ArrayList<CacheCleaner.ScanItem>();
		} else {
			foundItems.clear();
		}
		if (cacheModels == null) {
			cacheModels = new ArrayList<SystemCacheModel>();
		} else {
			cacheModels.clear();
		}
		totalSize = 0;
		deletedSize = 0;
	}

	@Override
	protected void doScan() {
		CacheCleaner.getInstance().scanAll(new CacheCleaner.ScanListener() {

			@Override
			public void onScanStarted(int apks) {
			}

			@Override
			public void onItemScanned(CacheCleaner.ScanItem item, int progress) {
				if (item != null) {
					// Packages with no cache only advance progress; each package with cache adds
					// to the total, to slot 4 and to both lists before the scanned event is sent.
					if (item.cacheSize > 0) {
						totalSize += item.cacheSize;
						long n = addToSlot(4, item.cacheSize);
						foundItems.add(item);
						
						SystemCacheModel cache = new SystemCacheModel();
						cache.mName = item.packageName;
						cache.size = item.cacheSize;
						cache.type = 1;
						cacheModels.add(cache);
						notifyScanned(4, totalSize,
								getCleanableSize(), 4, n);
					}
					notifyProgress(4, progress, item.packageName);
				}
			}

			@Override
			public void onScanFinished() {
				notifyScanFinished(4, totalSize,
						getCleanableSize(), cacheModels);
			}
		});
	}
	
	/**
	 * Adds slotSize to the chosen slot and returns that slot's new running sum: items of 100 and
	 * 50 in slot 4 return 100, then 150. A slot outside 0..4 stores nothing and returns 0, and
	 * resetState leaves these sums untouched, so they carry across resets.
	 */
	private long addToSlot(int slot, long slotSize) {
		long step = 0;
		switch (slot) {
			case 0:
				slotSize0 += slotSize;
				step = slotSize0;
				break;
			case 1:
				slotSize1 += slotSize;
				step = slotSize1;
				break;
			case 2:
				slotSize2 += slotSize;
				step = slotSize2;
				break;
			case 3:
				slotSize3 += slotSize;
				step = slotSize3;
				break;
			case 4:
				slotSize4 += slotSize;
				step = slotSize4;
				break;
		}
		return step;
	}

	@Override
	protected void runClean() {
		CacheCleaner.getInstance().cancelScan();
	}

	@Override
	protected void deleteCache() {
		releasedSize = 0;
		// Nothing is cleared when the remaining total is 0; otherwise a clean event at 1% with 0
		// released goes out before CacheCleaner starts.
		if (getCleanableSize() > 0) {
			notifyCleaned(4, 0, 1);
			CacheCleaner.getInstance().clearCache(new IPackageDataObserver.Stub() {

				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded)
						throws RemoteException {
					// Releases everything not yet deleted: with a total of 500 and 0 deleted,
					// released becomes 500 and deleted 500, so the found and cleanable sizes drop
					// to 0.
					releasedSize = (totalSize - deletedSize);
					deletedSize = totalSize;
					foundItems.clear();
					cacheModels.clear();
					notifyCleaned(4, releasedSize,
							100);
				}
			});
		}
	}

	protected ArrayList<SystemCacheModel> getCacheModels() {
		return cacheModels;
	}
		
	@Override
	long getFoundSize() {
		return totalSize - deletedSize;
	}

	@Override
	long getDeletedSize() {
		return deletedSize;
	}

	@Override
	long getCleanableSize() {
		return totalSize - deletedSize;
	}

	@Override
	long getReleasedSize() {
		return releasedSize;
	}
	
	long releasedSize = 0;
}
