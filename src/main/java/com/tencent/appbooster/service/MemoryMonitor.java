/*
 * Keeps one estimate of free memory for the process and tells RefreshListeners on the main looper
 * when it changes. triggerUpdate starts a poll on mHandler: five cleaner samples 200 ms apart,
 * keeping the largest. The peak becomes availableMemory, a refresh is posted through stateHandler,
 * the RAM warning percentage is recomputed and progressListener is called. While the waiting flag
 * is set (by addReleasedMemory, including at the end of a poll), refreshAvailable leaves the
 * estimate alone until clearWaiting. The static getters go through getInstance, so the first use
 * builds the instance and binds the cleaner.
 */
package com.tencent.appbooster.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.dao.DaoFactory;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.tmsecure.common.ServiceLocator;

import java.util.Iterator;

import app.assistant.CallbackList;
import app.assistant.PackageStatsService;
import app.assistant.ProcessManager;

/**
 * Process-wide singleton holding the available memory read from cleaner; refresh notices reach
 * RefreshListeners on the main looper.
 */
public class MemoryMonitor
{

	/**
	 * Called directly with onProgressUpdate at the end of a poll, on the main looper; its
	 * handleMessage is not used here.
	 */
	private ProgressListener progressListener;
	/**
	 * Zero or negative means no reading yet; getAvailable then tries to re-read it from cleaner.
	 */
	private long availableMemory = 0L;

	/**
	 * Any message reaching handleMessage becomes onProgressUpdate, and false is returned.
	 */
	public static abstract class ProgressListener extends PluginHandlerCallback
	{
		public boolean handleMessage(Message msg)
		{
			onProgressUpdate();
			return false;
		}
		public abstract void onProgressUpdate(); 
	}
	
	/**
	 * stateHandler calls onRefresh directly; handleMessage maps any message to onRefresh and
	 * returns false.
	 */
	public static abstract class RefreshListener extends PluginHandlerCallback
	{
		public boolean handleMessage(Message msg)
		{
			onRefresh();
			return false;
		}
		public abstract void onRefresh();
	}
	
	private long peakAvailableMemory = 0L;
	private boolean waiting = false;

	private static MemoryMonitor instance = null;
	
	/**
	 * The only message code stateHandler acts on; notifyListeners sends it.
	 */
	private static final int startState = 1;
	private PackageStatsService cleaner;
	private Handler stateHandler = null;
	private CallbackList<RefreshListener> listeners = new CallbackList<RefreshListener>();
	private final int stopState = 1;
	/**
	 * Samples taken in the current poll; 0 means the next sample starts a new peak.
	 */
	private int pollCount;

	/**
	 * Takes the class lock on every call; the constructor runs init, so cleaner and stateHandler
	 * exist before the instance is returned.
	 */
	public static MemoryMonitor getInstance()
	{
		synchronized (MemoryMonitor.class)
		{
			if (instance == null)
			{
				instance = new MemoryMonitor();
			}
		}

		return instance;
	}

	// 私有构造函数
	private MemoryMonitor()
	{
		init();
	}
	
	public void addListener(RefreshListener listener)
	{
		listeners.addItem(listener);// 添加元素
	}

	public void removeListener(RefreshListener listener)
	{
		listeners.removeItem(listener);// 移除元素
	}

	private boolean hasListeners()
	{
		return (listeners != null) && (listeners.size() > 0);
	}

	private void notifyListeners() {
		// Listeners run later on the main looper, not in the caller's thread.
		stateHandler.sendEmptyMessage(startState);
	}
	
	/**
	 * Posts a refresh, sets waiting and resets pollCount; while waiting is set, refreshAvailable does
	 * nothing until clearWaiting().
	 */
	public void addReleasedMemory(long releasedMemory)
	{
		availableMemory += releasedMemory;
		notifyListeners();
		waiting = true;
		pollCount = 0;
	}
	
	public void triggerUpdate()
	{
		// Starts a poll; the first sample is taken when this message is handled.
		mHandler.sendEmptyMessage(1);
	}
	
	public void clearWaiting()
	{
		waiting = false;
	}

	/**
	 * Drops a poll under way; the next triggerUpdate starts a full one.
	 */
	public void stop()
	{
		mHandler.removeMessages(1);
		pollCount = 0;
	}
	
	Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case 1:
            	// Keeps the largest value seen across the poll; its first sample starts a new peak.
            	long nowAvailable = cleaner.getAvailableMemory();
            	if(pollCount == 0 || peakAvailableMemory < nowAvailable)
            	{
            		peakAvailableMemory = nowAvailable;
            	}
            	pollCount++;
            	// Samples land at 0, 200, 400, 600 and 800 ms, so the fifth one ends the poll.
            	if(pollCount < 5)
            	{
            		mHandler.sendEmptyMessageDelayed(1, 200);
            	}else
            	{
            		availableMemory = peakAvailableMemory;
            		// Adding 0 leaves the peak unchanged but posts a refresh, sets waiting and
            		// resets pollCount for the next poll.
            		addReleasedMemory(0);
            		// Runs after the peak is stored, so the threshold uses the new value.
            		updateThreshold();
            		if(progressListener != null)
            		{
            			progressListener.onProgressUpdate();
            		}
            	}
            	break;
            }
        }
    };
	
	
	public boolean isWaiting()
	{
		return waiting;
	}

	public void refreshAvailable()
	{
		// Keeps a value set by a poll or a kill from being overwritten by a fresh read.
		if(waiting)
		{
			return;
		}
		long t = cleaner.getAvailableMemory();
		long previous = availableMemory;
		availableMemory = t;
		// Listeners are notified only when the value actually changes.
		if(previous != t)
		{
			notifyListeners();
		}
	}

	private void init()
	{
		cleaner = ServiceLocator.getService(ProcessManager.class).getCleaner();
		// Needs the application context at construction; refreshes are handled on its main looper.
		stateHandler = new Handler(QQSecureApplication.getContext().getApplicationContext().getMainLooper()) {
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case startState:
					if (hasListeners())
					{
						Iterator<RefreshListener> it = listeners.iterator();
						while (it.hasNext())
						{
							RefreshListener listener = it.next();
							listener.onRefresh();
						}
					}
					break;
				}
			}
		};
	}
	
	private long totalMemory = 0;
	
	private long getTotal() {
		// Cached after the first positive reading; re-read from cleaner while it is zero or
		// negative.
		if (totalMemory <= 0) {
			totalMemory = cleaner.getTotalMemory();
		}
		return totalMemory;
	}

	private long getAvailable() {
		// If waiting is set, refreshAvailable returns at once and this can still return 0.
		if (availableMemory <= 0) {
			refreshAvailable();
		}
		return availableMemory;
	}

	public static long getTotalMemory() {
		return getInstance().getTotal();
	}

	public static long getAvailableMemory() {
		return getInstance().getAvailable();
	}

	public static int getUsagePercent() {
		// Integer maths: availableMemory 300 and total 1000 give 100 - 30 = 70.
		return 100 - (int) (getAvailableMemory() * 100L / getTotalMemory());
	}

	/**
	 * Strictly greater: with threshold 85, a percentage of 85 gives false and 86 gives true.
	 */
	public static boolean isAboveThreshold(int percentage) {
		int threshold = DaoFactory.getPreferenceStore()
				.getRamWarningPercentage();
		return percentage > threshold;
	}

	public void updateThreshold() {
		AppConfigDao pref = DaoFactory.getPreferenceStore();
		if (pref.isRamWarningSupported()) {
			long available = getAvailableMemory();
			long total = getTotalMemory();
			long used = total - available;
			if (available > 0 && total > 0 && used > 0) {
				// Example: available 400, total 1000, used 600 gives avg 300 + 600 = 900 and percentage
				// 90. Below the default it is raised to it, and it is stored only when between 1
				// and 99.
				long avg = (available * 3) / 4 + used;
				int percentage = (int) (avg * 100 / total);
				if (percentage < AppConfigDao.defaultRamWarningPercentage)
					percentage = AppConfigDao.defaultRamWarningPercentage;
				if (percentage > 0 && percentage < 100) {
					pref.setRamWarningPercentage(percentage);
				}
			}
		}
	}

	public void setProgressListener(ProgressListener listener)
	{
		this.progressListener = listener;
	}
	
	public void clearProgressListener()
	{
		this.progressListener = null;
	}

}
