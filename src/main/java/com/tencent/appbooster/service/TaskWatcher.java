/*
 * Tracks the foreground app and activity by polling ActivityManager on a repeating AlarmManager
 * alarm, and notifies registered callbacks of three kinds marked by their type. Type 1 receives
 * lists of newly seen tasks, type 2 a switch to another package, and type 3 any activity change.
 * Registering a callback starts a 200 ms alarm that broadcasts to TaskMonitorReceiver, and
 * removing the last callback cancels it and pauses checks. checkTopTask holds the instance lock
 * while it compares the current top task with the previous one and posts the result to a Handler
 * on the main looper, which hands it to the clone of the matching callback list. It then
 * reschedules the alarm at 30 s, 200 ms or 500 ms depending on what is on top.
 */
package com.tencent.appbooster.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.tmsecure.common.PackageManagerWrapper;
import com.tencent.tmsecure.common.TMSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.assistant.CallbackList;

public class TaskWatcher {

	private static final String TAG = "TMM";
	/**
	 * These are the change kinds returned by classifyTaskChange. checkTopTask relies on their
	 * order: ">= 1" covers both positive kinds, while -1 means nothing changed.
	 */
	private static final int TYPE_SAME_ACTIVITY = -1;
	private static final int TYPE_SAME_PACKAGE_OTHER_ACTIVITY = 1;
	private static final int TYPE_OTHER_PACKAGE = 2;

	private static final String UNINSTALLER_ACTIVITY_CLASS = "com.android.packageinstaller.UninstallerActivity";
	private static final String RECENTS_ACTIVITY_CLASS = "com.android.systemui.recent.RecentsActivity";

	/**
	 * Together with the TaskMonitorReceiver intent, this identifies the one broadcast
	 * PendingIntent that every schedule and cancel uses.
	 */
	private static final int PENDING_INTENT_REQUEST_CODE = 1111;
	private PendingIntent pollIntent;
	private AlarmManager alarmManager;

	private static TaskWatcher instance;
	private int roundCounter;
	/**
	 * Upper bound passed to getRunningTasks when the full task list is fetched.
	 */
	private final int maxTaskCount = 255;
	private Context mContext;
	protected final ActivityManager activityManager;
	/**
	 * Set to 1 and counted down in checkTopTask, so the 30 s rescheduling loop there runs at most
	 * once per check.
	 */
	private volatile int remainingRounds;
	private volatile boolean selfOnTop;
	private HashMap<String, String> homePackages;
	/**
	 * Top task seen by the previous check; it is null until the first check, which is therefore
	 * classified as another package.
	 */
	protected RunningTaskInfo lastTopTask;
	/**
	 * Task list from the previous full fetch, used by diffNewTasks as the baseline.
	 */
	protected List<RunningTaskInfo> recentTasks;
	/**
	 * Set by stop and cleared by scheduleAlarm; while it is true, checkTopTask does nothing.
	 */
	protected boolean monitoringPaused;

	protected Thread monitorThread;

	protected Handler handler = null;

	private CallbackList<PluginHandlerCallback> taskListListeners;
	private CallbackList<PluginHandlerCallback> taskChangeListeners;
	private CallbackList<PluginHandlerCallback> activityChangeListeners;

	public abstract static class TaskListListener extends PluginHandlerCallback {
		public static final String KEY = "task.list";

		public TaskListListener() {
			// Type 1 matches the task-list branch of registerListener and unregisterListener; both
			// methods ignore a callback whose type is not 1, 2 or 3.
			setType(1);
		}

		/**
		 * Passes on the task list that dispatchTaskList stored under KEY, and returns true in
		 * every case.
		 */
		public boolean handleMessage(Message millis) {
			if (null != millis && null != millis.getData()) {
				List<RunningTaskInfo> tasks = millis.getData().getParcelableArrayList(KEY);
				onTaskListChanged(tasks);
			}

			return true;
		}

		public abstract void onTaskListChanged(List<RunningTaskInfo> tasks);

	}

	public abstract static class TaskChangeListener extends PluginHandlerCallback {
		public static final String KEY = "task";

		public TaskChangeListener() {
			// Type 2 puts the callback in the list that is notified only when the top task moves
			// to another package.
			setType(2);
		}

		public boolean handleMessage(Message msg) {
			if (null != msg && null != msg.getData()) {
				RunningTaskInfo tasks = msg.getData().getParcelable(KEY);
				onTaskChanged(tasks);
			}
			return true;
		}

		public abstract void onTaskChanged(RunningTaskInfo activities);

	}

	public abstract static class ActivityChangeListener extends PluginHandlerCallback {
		public static final String KEY = "activity";

		public ActivityChangeListener() {
			// Type 3 puts the callback in the list that is notified whenever the package or the
			// class of the top activity changes.
			setType(3);
		}

		public boolean handleMessage(Message msg) {
			if (null != msg && null != msg.getData()) {
				RunningTaskInfo task = msg.getData().getParcelable(KEY);
				onActivityChanged(task);
			}

			return true;
		}

		public abstract void onActivityChanged(RunningTaskInfo task);

	}

	private static final int TASK_CHANGED = 2;
	private static final int ACTIVITY_CHANGED = 3;

	private TaskWatcher() {
		taskListListeners = new CallbackList<PluginHandlerCallback>();
		taskChangeListeners = new CallbackList<PluginHandlerCallback>();
		activityChangeListeners = new CallbackList<PluginHandlerCallback>();
		remainingRounds = 0;
		selfOnTop = false;
		lastTopTask = null;
		roundCounter = 0;
		monitoringPaused = false;

		mContext = CrashGuard.getContext();
		// The Handler runs on the application's main looper, so every dispatch and every callback
		// runs on the main thread, whichever thread called checkTopTask.
		handler = new Handler(mContext.getApplicationContext().getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case TASK_CHANGED:
						RunningTaskInfo task = (RunningTaskInfo) msg.obj;
						dispatchTaskChanged(task);
						break;
					case ACTIVITY_CHANGED:
						RunningTaskInfo activity = (RunningTaskInfo) msg.obj;
						dispatchActivityChanged(activity);
						break;
					// The literal 1 is the task-list message that checkTopTask posts with
					// obtainMessage(1); its obj is the ArrayList of new tasks.
					case 1:
						if (msg.obj instanceof List) {
							ArrayList<RunningTaskInfo> list = (ArrayList<RunningTaskInfo>) msg.obj;
							dispatchTaskList(list);
						}
						break;
				}
			}
		};

		activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static TaskWatcher getInstance() {
		// Locking on the class makes creation happen once even when first calls arrive
		// concurrently.
		synchronized (TaskWatcher.class) {
			if (instance == null) {
				instance = new TaskWatcher();
			}
			return instance;
		}
	}

	/**
	 * Each registration calls start, which reschedules the alarm at 200 ms even if it was running
	 * at a slower rate.
	 */
	public void registerListener(PluginHandlerCallback listener) {
		if (listener != null) {
			int type = listener.getType();
			if (type == 2) {
				if (taskChangeListeners != null) {
					synchronized (taskChangeListeners) {
						taskChangeListeners.addItem(listener);
						start();
					}
				}
			} else if (type == 3) {
				if (activityChangeListeners != null) {
					synchronized (activityChangeListeners) {
						activityChangeListeners.addItem(listener);
						start();
					}
				}
			} else if (type == 1) {
				if (taskListListeners != null) {
					synchronized (taskListListeners) {
						taskListListeners.addItem(listener);
						start();
					}
				}
			}

		}
	}

	/**
	 * Polling stops only when all three lists are empty, not merely the list this callback left.
	 */
	public void unregisterListener(PluginHandlerCallback listener) {
		if (listener != null) {
			int type = listener.getType();
			if (type == 2) {
				if (taskChangeListeners != null) {
					synchronized (taskChangeListeners) {
						taskChangeListeners.removeItem(listener);
						if (hasNoListeners()) {
							stop();
						}
					}
				}
			} else if (type == 3) {
				if (activityChangeListeners != null) {
					synchronized (activityChangeListeners) {
						activityChangeListeners.removeItem(listener);
						if (hasNoListeners()) {
							stop();
						}
					}
				}
			} else if (type == 1) {
				if (taskListListeners != null) {
					synchronized (taskListListeners) {
						taskListListeners.removeItem(listener);
						if (hasNoListeners()) {
							stop();
						}
					}
				}
			}
		}
	}

	private boolean hasTaskChangeListeners() {
		return taskChangeListeners != null && taskChangeListeners.hasItems();
	}

	private boolean hasTaskListListeners() {
		return taskListListeners != null && taskListListeners.hasItems();
	}

	private boolean hasActivityChangeListeners() {
		return activityChangeListeners != null && activityChangeListeners.hasItems();
	}

	private boolean hasNoListeners() {
		return !hasTaskChangeListeners() && !hasTaskListListeners() && !hasActivityChangeListeners();
	}

	/**
	 * Does nothing when there are no listeners; otherwise it schedules at 200 ms, which also
	 * replaces any slower rate set by checkTopTask.
	 */
	public synchronized void start() {
		if (hasNoListeners()) {
			return;
		}
		scheduleAlarm(200);
	}

	private synchronized void scheduleAlarm(final int pollMS) {
		monitoringPaused = false;

		ensureAlarmResources();
		// ELAPSED_REALTIME does not wake the device. The first broadcast comes pollMS from now and
		// then every pollMS. Setting an alarm for the same PendingIntent replaces the earlier one,
		// which is how checkTopTask changes the rate.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + pollMS, pollMS, pollIntent);
	}

	private synchronized void stop() {
		// The pause flag is set under the same lock as checkTopTask, so a check that runs after
		// this sees the flag and cannot reschedule the cancelled alarm.
		monitoringPaused = true;

		ensureAlarmResources();
		alarmManager.cancel(pollIntent);
	}

	private void ensureAlarmResources() {
		final Context context = CrashGuard.getContext();
		// Created once and cached; FLAG_UPDATE_CURRENT keeps a single PendingIntent for this
		// request code and intent.
		if (null == pollIntent) {
			Intent intent = new Intent(context, TaskMonitorReceiver.class);
			pollIntent = PendingIntent.getBroadcast(context, PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		if (null == alarmManager) {
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
	}

	public boolean isMonitorThreadAlive() {
		return null != monitorThread && monitorThread.isAlive();
	}

	/**
	 * When a caller reports that this app left the foreground, polling returns to the 200 ms rate
	 * through start. checkTopTask overwrites selfOnTop on every check.
	 */
	public void setSelfOnTop(boolean onTop) {
		selfOnTop = onTop;
		if (!onTop)//while leave from ours, refresh the monitoring rate
			refreshMonitoring();
	}

	public synchronized void setMonitoring(boolean monitoring) {
		if (monitoring)
			start();
		else
			stop();
	}

	public synchronized void refreshMonitoring() {
		start();
	}

	private boolean isSelfPackage(String packageName) {
		return TMSApplication.getApplicaionContext().getPackageName().equals(packageName);
	}

	/**
	 * Resolves the packages of ACTION_MAIN/CATEGORY_HOME activities on the first call and caches
	 * them in the map for all later calls.
	 */
	public boolean isHomePackage(String packageName) {
		if (homePackages == null) {
			homePackages = new HashMap<String, String>();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> apps = PackageManagerWrapper.queryIntentActivities(mContext.getPackageManager(), intent, 0);
			for (ResolveInfo resolveInfo : apps) {
				homePackages.put(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.packageName);
			}
		}
		return homePackages.containsKey(packageName);
	}

	/**
	 * Does nothing while paused or when no top activity is available. Otherwise it classifies the
	 * change against lastTopTask and stores the new top task before notifying. A move to another
	 * package goes to task-change callbacks, and any change of package or activity goes to
	 * activity-change callbacks. A package move also triggers a full task fetch, whose new entries
	 * go to task-list callbacks. For example, com.a/.Main followed by com.a/.Detail gives 1 and
	 * reaches only activity-change callbacks; com.b/.X next gives 2 and reaches all three kinds.
	 */
	public void checkTopTask() {
		synchronized (this) {
			if (!monitoringPaused) {
				final RunningTaskInfo topTask = getTopTask();
				if (topTask != null && topTask.topActivity != null) {
					int changedType = classifyTaskChange(lastTopTask, topTask);
					lastTopTask = topTask;
					if (changedType > 0) {
						String logMessage = "changedType: " + changedType;
					}
					if (changedType == TaskWatcher.TYPE_OTHER_PACKAGE
						&& hasTaskChangeListeners()) {
						Message msg = handler.obtainMessage(TASK_CHANGED);
						msg.obj = topTask;
						handler.sendMessage(msg);

					}
					if (changedType >= TaskWatcher.TYPE_SAME_PACKAGE_OTHER_ACTIVITY
						&& hasActivityChangeListeners()) {
						Message msg = handler.obtainMessage(ACTIVITY_CHANGED);
						msg.obj = topTask;
						handler.sendMessage(msg);
					}
					if (changedType == TaskWatcher.TYPE_OTHER_PACKAGE && hasTaskListListeners()) {
						List<RunningTaskInfo> tasks = fetchRunningTasks();
						ArrayList<RunningTaskInfo> newTasks = diffNewTasks(tasks);
						if (newTasks != null && newTasks.size() > 0) {
							Message msg = handler.obtainMessage(1);
							msg.obj = newTasks;
							handler.sendMessage(msg);
						}
					}

					String packageName = topTask.topActivity.getPackageName();
					// Recomputed on every check from the actual top package, so a value set
					// through setSelfOnTop lasts only until the next check.
					selfOnTop = isSelfPackage(packageName);
					boolean isHome = isHomePackage(packageName);
					try {
						// While this app is on top, except for SingleInstanceActivity, polling
						// slows to every 30 s; the loop body runs once because remainingRounds
						// starts at 1.
						if (selfOnTop
							&& !"com.tencent.appbooster.server.base.SingleInstanceActivity".equals(topTask.topActivity.getClassName())) {
							remainingRounds = 1;
							while (remainingRounds > 0 && selfOnTop) {
								remainingRounds -= 1;
								scheduleAlarm(30000);
							}
						} else {
							// poll faster while a home screen is on top
							if (isHome) {
								scheduleAlarm(200);
							} else {
								// Any other foreground app is checked every 500 ms.
								scheduleAlarm(500);
							}

							if(roundCounter >= 10) {
								String logMessage = "run " + roundCounter + " rounds";
								roundCounter = 0;
							}
						}

					} catch (Exception e) {
					}
					// Counts each check that found a top activity; it is reset only in the
					// non-self branch, once it reaches 10.
					roundCounter++;
				}
			}
		}
	}

	private List<RunningTaskInfo> fetchRunningTasks() {
		List<RunningTaskInfo> tasks = null;
		try {
			// Returns null if the call throws; diffNewTasks then stores null as the new baseline.
			tasks = activityManager.getRunningTasks(maxTaskCount);
		} catch (Exception e) {

		}
		return tasks;
	}

	/**
	 * The first call, or any call where either list is empty, only stores newtasks as the baseline
	 * and returns null. Otherwise a task is reported when its package differs from the one at the
	 * same position in the old list and appears nowhere in the old list; positions past the old
	 * size are not examined. For old [A, B] and new [C, A, B], C is reported, A is skipped because
	 * it was seen, and index 2 lies past the old size, giving [C]. Returns null rather than an
	 * empty list when nothing qualifies.
	 */
	private ArrayList<RunningTaskInfo> diffNewTasks(List<RunningTaskInfo> newtasks) {
		ArrayList<RunningTaskInfo> result = null;
		if (recentTasks != null && recentTasks.size() > 0 && newtasks != null && newtasks.size() > 0) {
			int oldSize = recentTasks.size();
			int newSize = newtasks.size();
			for (int i = 0; i < newSize; i++) {
				RunningTaskInfo task = newtasks.get(i);
				if (i < oldSize) {
					if (!isSamePackageTask(task, recentTasks.get(i))) {
						if (!containsTask(task)) {
							if (result == null) {
								result = new ArrayList<RunningTaskInfo>();
							}
							result.add(task);
						}
					}
				}
			}
			recentTasks = newtasks;
		} else {
			recentTasks = newtasks;
		}
		return result;
	}

	/**
	 * Tasks that lack a top activity or a package name never match, not even each other.
	 */
	private boolean isSamePackageTask(RunningTaskInfo taska, RunningTaskInfo taskb) {
		if (taska == null || taska.topActivity == null || taska.topActivity.getPackageName() == null) {
			return false;
		}

		if (taskb == null || taskb.topActivity == null || taskb.topActivity.getPackageName() == null) {
			return false;
		}
		int cmp = taska.topActivity.getPackageName().compareTo(taskb.topActivity.getPackageName());
		return cmp == 0;
	}

	private boolean containsTask(RunningTaskInfo task) {
		if (recentTasks != null && task != null) {
			for (RunningTaskInfo oldtask : recentTasks) {
				if (isSamePackageTask(oldtask, task)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks for a single task, the most recent one, which is the foreground task; returns null on
	 * an exception or an empty result.
	 */
	public RunningTaskInfo getTopTask() {
		List<RunningTaskInfo> tasks = null;
		try {
			tasks = activityManager.getRunningTasks(1);
		} catch (Exception e) {

		}
		return tasks != null && tasks.size() > 0 ? tasks.get(0) : null;
	}

	/**
	 * Recents and uninstaller screens always count as another package, as does a missing current
	 * or previous task. The same package and the same class give -1. The same package with a
	 * different class, or with a missing previous class, gives 1.
	 */
	private int classifyTaskChange(RunningTaskInfo lastTask, RunningTaskInfo currentTask) {
		int result = TYPE_OTHER_PACKAGE;// 2: other package
		if (currentTask == null || currentTask.topActivity == null) {
			return result;
		}
		String currentClass = currentTask.topActivity.getClassName();
		if (RECENTS_ACTIVITY_CLASS.equals(currentClass) || UNINSTALLER_ACTIVITY_CLASS.equals(currentClass)) {
			return result;
		}
		String currentTaskPkg = currentTask.topActivity.getPackageName();
		if (lastTask != null && lastTask.topActivity != null) {
			String lastTaskPkg = lastTask.topActivity.getPackageName();
			if (lastTaskPkg != null && lastTaskPkg.equals(currentTaskPkg)) {
				String currentActivityClass = currentTask.topActivity.getClassName();
				String lastActivityClass = lastTask.topActivity.getClassName();
				result = TaskWatcher.TYPE_SAME_PACKAGE_OTHER_ACTIVITY;//1: same package, but activity changed
				if (lastActivityClass != null && lastActivityClass.equals(currentActivityClass)) {
					result = TaskWatcher.TYPE_SAME_ACTIVITY;// -1: same activity;
				}
			} else {
				result = TaskWatcher.TYPE_OTHER_PACKAGE; // other package
			}
		} else {
			result = TaskWatcher.TYPE_OTHER_PACKAGE; // other package
		}
		return result;
	}

	/**
	 * Runs on the main thread through the handler. Each callback gets its own Message and Bundle
	 * holding the task under TaskChangeListener.KEY and is called directly, not through a queue,
	 * while iterating the clone taken under the list's lock.
	 */
	private void dispatchTaskChanged(RunningTaskInfo task) {
		if (taskChangeListeners != null && task != null) {
			synchronized (taskChangeListeners) {
				CallbackList<PluginHandlerCallback> tempCallback = (CallbackList<PluginHandlerCallback>) taskChangeListeners.clone();
				for (PluginHandlerCallback callback : tempCallback) {
					Message msg = Message.obtain();
					android.os.Bundle bundle = new android.os.Bundle();
					bundle.putParcelable(TaskChangeListener.KEY, task);
					msg.setData(bundle);
					callback.handleMessage(msg);
				}
			}

		}
	}

	/**
	 * Null or empty lists are not delivered; each callback gets a new Message and Bundle holding
	 * the list under TaskListListener.KEY.
	 */
	private void dispatchTaskList(ArrayList<RunningTaskInfo> tasks) {
		if (taskListListeners != null && tasks != null && tasks.size() > 0) {
			synchronized (taskListListeners) {
				CallbackList<PluginHandlerCallback> tempCallback = (CallbackList<PluginHandlerCallback>) taskListListeners.clone();
				for (PluginHandlerCallback callback : tempCallback) {
					Message msg = Message.obtain();
					android.os.Bundle bundle = new android.os.Bundle();
					bundle.putParcelableArrayList(TaskListListener.KEY, tasks);
					msg.setData(bundle);
					callback.handleMessage(msg);
				}
			}
		}
	}

	/**
	 * Delivers the top task under ActivityChangeListener.KEY to each callback in the clone taken
	 * while the list's lock is held.
	 */
	private void dispatchActivityChanged(RunningTaskInfo activity) {
		if (activityChangeListeners != null && activity != null) {
			synchronized (activityChangeListeners) {
				CallbackList<PluginHandlerCallback> tempCallback = (CallbackList<PluginHandlerCallback>) activityChangeListeners.clone();
				for (PluginHandlerCallback callback : tempCallback) {
					Message msg = Message.obtain();
					android.os.Bundle bundle = new android.os.Bundle();
					bundle.putParcelable(ActivityChangeListener.KEY, activity);
					msg.setData(bundle);
					callback.handleMessage(msg);
				}
			}

		}
	}
}
