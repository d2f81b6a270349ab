/*
 * Stops running apps and reports progress and totals to a KillCallback on the main looper.
 * killSelected and killAll run the same steps on a given list or on all running processes. Each
 * entity goes into killablePackages if it has a stop service, or restartPackages otherwise, and
 * its memory is added to the total. One progress message is posted per entity. Then both lists are
 * marked killed, a result message is posted, and finishKill restarts the packages, posts finished
 * and starts a MemoryMonitor poll. killEntity acts on one entity at once and adds the memory it
 * freed to MemoryMonitor directly. Both list methods are synchronized because they share the two
 * package lists.
 */
package com.tencent.appbooster.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.appbooster.model.RunningProcessEntity;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.back.BackgroundExecutor;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessKiller
{
	
	private Context mContext;
	/**
	 * The package-local ProcessManager singleton, separate from processService below.
	 */
	private ProcessManager processManager;
	private ActivityManager activityManager;
	private MemoryMonitor memoryMonitor;
	/**
	 * Filled by the latest killAll or killSelected and read by finishKill; synchronized methods
	 * keep two runs from mixing them.
	 */
	private List<String> killablePackages;
	private List<String> restartPackages;	
    private app.assistant.ProcessManager processService = ServiceLocator.getService(app.assistant.ProcessManager.class);

	private Handler mHandler = null;
	private KillCallback killCallback;
	/**
	 * Same values as the codes in KillCallback.
	 */
	private final int MSG_RESULT = 1;
	private final int MSG_FINISHED = 2;
	private final int MSG_EMPTY = 3;
	private final int MSG_PROGRESS = 4;
	
	/**
	 * Uses the application context and no callback, so the kill methods post no messages.
	 */
	public ProcessKiller()
	{
		this(QQSecureApplication.getContext(), null);
	}

	/**
	 * Drops the callback and any callback messages still queued.
	 */
	public void release()
	{
		// The kill loops check killCallback before each post, so no new messages are queued after
		// this.
		killCallback = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	public ProcessKiller(Context context, KillCallback killCallback)
	{
		killablePackages = new ArrayList<String>();   
		restartPackages = new ArrayList<String>();   
		mHandler = null;

		mContext = context;
		processManager = ProcessManager.getInstance();
		memoryMonitor = MemoryMonitor.getInstance();
		activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
		this.killCallback = killCallback;

		// Callbacks always run on the main looper, whatever thread ran the kill; each case checks
		// killCallback again because release may have cleared it after the message was posted.
		mHandler = new Handler(mContext.getApplicationContext().getMainLooper()) {
            public void handleMessage(Message msg)
            {
                switch (msg.what) {
                	case MSG_RESULT:
                		// The KillResult travels in obj; a message without one is ignored.
                		if(msg.obj instanceof KillResult)
                		{
    						if(ProcessKiller.this.killCallback != null)
    						{
    							KillResult killResult = (KillResult)msg.obj;
    							int killed = killResult.killedCount;
    							long mem = killResult.freedBytes;
    							ProcessKiller.this.killCallback.onMemoryFreed(killed, mem);
    						}
                		}
                		break;
                	case MSG_FINISHED:
						if(ProcessKiller.this.killCallback != null)
						{
							ProcessKiller.this.killCallback.onFinished();
						}
						break;
                	case MSG_EMPTY:
						if(ProcessKiller.this.killCallback != null)
						{
							ProcessKiller.this.killCallback.onNothingToKill();
						}
						break;
                	case MSG_PROGRESS:
                		if(ProcessKiller.this.killCallback != null)
						{
                			// arg1 is the percent done and obj is the package name, as set in the
                			// kill loops.
                			int prog = msg.arg1;
                			String pkgName = (String)msg.obj;
                			ProcessKiller.this.killCallback.onProcessKilled(prog, pkgName);
						}
						break;
                }
            }
		};
		
	}
	
	private void finishKill()
	{
		try
		{
			// A restart type of 0 passes true as the second flag; any exception is printed and
			// skipped, so the remaining restarts and the finished message still happen.
			int restartType = BackEngine.getInstance().getRestartType();
			processService.restartPackagesEx(killablePackages, restartType == 0, false);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Iterator<String> it = restartPackages.iterator();
		while(it.hasNext())
		{
			// Every package without a stop service is restarted through ActivityManager here.
			activityManager.restartPackage(it.next());
		}
		
		if(killCallback != null)
		{
			Message msg = mHandler.obtainMessage(MSG_FINISHED);
			mHandler.sendMessage(msg);
		}
		
		// Starts MemoryMonitor's sampling poll, which refreshes its listeners when the poll ends.
		memoryMonitor.triggerUpdate();
	}
	
	/**
	 * Non-static inner class; killedCount counts only entities whose memory was added to
	 * freedBytes.
	 */
	public class KillResult
	{
		public int killedCount = 0;
		public long freedBytes = 0;
		public boolean noneKilled = false;		
	}
	
	/**
	 * Runs on the caller's thread; killSelectedAsync moves it to a background executor.
	 */
	public synchronized KillResult killSelected(List<RunningProcessEntity> entities)
	{

		KillResult result = new KillResult();
		killablePackages.clear();
		restartPackages.clear();
		long mem = 0;
		int totalMax = entities.size();
		int totalCount = 0;
		int progressCount = 0;
		Iterator<RunningProcessEntity> it = entities.iterator();
		while(it.hasNext())
		{
			RunningProcessEntity entity = it.next();
			// Example: A has a stop service with fullMemorySize 50, and B has none, is releasable
			// and has memorySize 20, giving killedCount 2 and freedBytes 70. If B were not
			// releasable it would still be restarted, but the result would be 1 and 50.
			if(processManager.hasStopService(entity))
			{
				killablePackages.add(entity.appInfo.packageName);
				long sz = entity.fullMemorySize;
				mem += sz;
				totalCount++;
			}else
			{
				restartPackages.add(entity.appInfo.packageName);
				if(processManager.isMemoryReleasable(entity.appInfo.appType))
				{
					long sz = entity.memorySize;
					mem += sz;
					totalCount++;
				}
			}
			if(killCallback != null)
			{
				progressCount++;
				// Percent done, e.g. the 3rd of 8 entities gives 300/8 = 37; totalMax is above 0
				// whenever the loop body runs.
				int prog = progressCount * 100 / totalMax;
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_PROGRESS;
				msg.arg1 = prog;
				msg.obj = entity.appInfo.packageName;
				mHandler.sendMessage(msg);
			}
		}
		
		// Every entity goes into one of the two lists, so the else branch happens only for an
		// empty input list.
		if(killablePackages.size() > 0 || restartPackages.size() > 0)
		{
			result.killedCount = totalCount;
			result.freedBytes = mem;
			processManager.markKilled(killablePackages);
			processManager.markKilled(restartPackages);
			if(killCallback != null)
			{
				// Posted before finishKill posts MSG_FINISHED, so onMemoryFreed runs before
				// onFinished.
				Message msg = mHandler.obtainMessage(MSG_RESULT);
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
			finishKill();
		}else
		{
			if(killCallback != null)
			{
				// For empty input the callback gets onNothingToKill and then onFinished.
				mHandler.sendEmptyMessage(MSG_EMPTY);
				mHandler.sendEmptyMessage(MSG_FINISHED);
			}
			result.noneKilled = true;
		}		
		return result;
	}
	
	
	/**
	 * Same steps as killSelected, applied to processManager's current running-process list.
	 */
	public synchronized KillResult killAll()
	{
		KillResult result = new KillResult();
		List<RunningProcessEntity> list = processManager.getRunningProcesses();
		killablePackages.clear();
		restartPackages.clear();
		long mem = 0;
		int totalMax = list.size();
		int totalCount = 0;
		int progressCount = 0;
		Iterator<RunningProcessEntity> it = list.iterator();
		while(it.hasNext())
		{
			RunningProcessEntity entity = it.next();
			if(processManager.hasStopService(entity))
			{
				killablePackages.add(entity.appInfo.packageName);
				long sz = entity.fullMemorySize;
				mem += sz;
				totalCount++;
			}else
			{
				restartPackages.add(entity.appInfo.packageName);
				if(processManager.isMemoryReleasable(entity.appInfo.appType))
				{
					long sz = entity.memorySize;
					mem += sz;
					totalCount++;
				}
			}
			if(killCallback != null)
			{
				progressCount++;
				int prog = progressCount * 100 / totalMax;
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_PROGRESS;
				msg.arg1 = prog;
				msg.obj = entity.appInfo.packageName;
				mHandler.sendMessage(msg);
			}
		}
		
		if(killablePackages.size() > 0 || restartPackages.size() > 0)
		{
			result.killedCount = totalCount;
			result.freedBytes = mem;
			processManager.markKilled(killablePackages);
			processManager.markKilled(restartPackages);
			if(killCallback != null)
			{
				Message msg = mHandler.obtainMessage(MSG_RESULT);
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
			finishKill();
		}else
		{
			if(killCallback != null)
			{
				mHandler.sendEmptyMessage(MSG_EMPTY);
				mHandler.sendEmptyMessage(MSG_FINISHED);
			}
			result.noneKilled = true;
		}		
		return result;
	}
	
    public void killAllAsync() {
        // The returned KillResult is dropped; callers learn the outcome only through KillCallback.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            public void run()
            {
                killAll();
            }
        }, "KillProcess");
    }
    
    public void killSelectedAsync(final List<RunningProcessEntity> entities) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            public void run()
            {
            	killSelected(entities);
            }
        }, "KillProcess");
    }

    /**
     * Finds the process(es) for given entity and force-kills all of them
     *
     * @param runningEntity entity to be killed
     * @return memory freed
     */
    public long killEntityInternal(final RunningProcessEntity runningEntity, final boolean hasStopService, final int restartType) {
        // Takes either the default restart path (stop service and restartType 0) or
        // ActivityManager.restartPackage. A NameNotFoundException is printed and the method
        // carries on. It returns the undivided memory figure and adds it divided by 1024 to
        // MemoryMonitor, e.g. 2048 adds 2.
        long totalFreed = 0;
        if(hasStopService)
        {
        	processManager.removePackage(runningEntity.appInfo.packageName);
        }
        if(hasStopService && restartType == 0)
        {
            try {
				processService.restartPackageDefault(runningEntity.appInfo.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        }else
        {
        	activityManager.restartPackage(runningEntity.appInfo.packageName);
        }
        // Removes the package from processManager on both paths.
        processManager.removePackage(runningEntity.appInfo.packageName);
        if (processManager.isMemoryReleasable(runningEntity.appInfo.appType))
        {
            // The full memory size is used only on the default restart path; if the chosen size is
            // 0 or less, processManager measures the entity's processes instead.
            if (hasStopService && restartType == 0)
            {
                totalFreed = runningEntity.fullMemorySize;
            }else
            {
            	totalFreed = runningEntity.memorySize;
            }
            if(totalFreed <= 0)
            {
            	totalFreed = processManager.getProcessMemory(runningEntity.appInfo.processes);
            	
            }
            memoryMonitor.addReleasedMemory(totalFreed/1024);
        }
        return totalFreed;
    }

    public long killEntity(RunningProcessEntity runningEntity)
    {
    	// Passes restartType 0, so an entity with a stop service takes the default restart path.
    	return killEntityInternal(runningEntity, processManager.hasStopService(runningEntity), 0);
    }

    public long killEntityWithMode(RunningProcessEntity runningEntity, int mode)
    {
    	return killEntityInternal(runningEntity, processManager.hasStopService(runningEntity), mode);
    }
    
	/**
	 * handleMessage reads MSG_RESULT's counts from arg1 and arg2 and the progress package from the
	 * "PKG_NAME" data extra, then returns false; ProcessKiller's own handler calls the abstract
	 * methods directly instead.
	 */
	public static abstract class KillCallback extends PluginHandlerCallback
	{
		public static final int MSG_RESULT = 1;
		public static final int MSG_FINISHED = 2;
		public static final int MSG_EMPTY = 3;
		public static final int MSG_PROGRESS = 4;
		
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case MSG_RESULT:
					int killed = msg.arg1;
					long mem = msg.arg2;
					onMemoryFreed(killed, mem);
					break;
				case MSG_FINISHED:
					onFinished();
					break;
				case MSG_EMPTY:
					onNothingToKill();
					break;
				case MSG_PROGRESS:
					int prog = msg.arg1;
					Bundle args = msg.getData();
					String pkg = null;
					if(args != null)
					{
						pkg = (String) args.get("PKG_NAME");
					}
					onProcessKilled(prog, pkg);
					break;
			}
			return false;
		}
		public abstract void onProcessKilled(int progress, String pkgName);
		public abstract void onMemoryFreed(int killed, long freedMem);
		public abstract void onNothingToKill();
		public abstract void onFinished();			
	}

}
