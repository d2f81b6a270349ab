/*
 * Manages the foreground process's link to the back engine service: it binds with
 * BIND_AUTO_CREATE, keeps the AIDL handle and a connected flag, registers a callback through which
 * the engine calls back into the plugin managers, and re-polls the binding until it connects. Most
 * work is posted as ACTION_* messages to a handler on the main looper, which starts BackEngine
 * intents carrying a "b.s.st.id" extra, reports page load times and toggles force-update state.
 * Commands go through invokeBackEngine, which answers -5 when unconnected and then restarts the
 * connection cycle. exitApp, restartApp and onRebootRequest tear the foreground down through
 * ActivityRegistry, ForeService and StatReporter.
 */
package com.tencent.appbooster.server.fore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.base.PluginCallback;
import com.tencent.appbooster.server.base.IPluginManagerService;
import com.tencent.appbooster.server.base.MeriActivity;
import com.tencent.appbooster.server.base.MeriConfig;
import com.tencent.appbooster.server.base.PluginEntry;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.appbooster.server.base.QuickLoadActivity;
import com.tencent.appbooster.server.base.RebootActivity;
import com.tencent.appbooster.service.ProcessManager;
import com.tencent.pluginsdk.PluginCallbackShell;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import app.assistant.PageLoadStat;
import app.assistant.StatReporter;

/**
 * 前台进程管理
 */
public class ForeManager {
	/**
	 * Created lazily by getInstance without locking; each creation also resets sDestroyed and
	 * sRetryCount.
	 */
	private static ForeManager sInstance = null;
	/**
	 * Set by exitApp; once true, ACTION_CHECK_BACKGROUND no longer notifies the back engine.
	 */
	private static boolean sDestroyed = false;
	public static boolean sShowQuickLoad = false;

	public static Thread sKillThread = null;
	// 强制更新首次显示
	private static boolean sForceUpdateShown = false;

	private static final int ACTION_LOAD_PAGE = 0;
	private static final int ACTION_IS_CONNECTED = 1;
	private static final int ACTION_OPEN_QUICK_LOAD = 2;
	private static final int ACTION_REPORT_STATS = 3;
	private static final int ACTION_COUNT_ONLINE = 4;
	private static final int ACTION_COUNT_OFFLINE = 5;
	private static final int ACTION_CHECK_UPDATE = 6;
	private static final int ACTION_CHECK_BACKGROUND = 7;
	private static final int ACTION_FINISH_MAIN = 8;

	/**
	 * Counts connection polls without a connection; reset by the constructor, startBackEngine and
	 * onEngineConnected, and from 10 onward each poll also starts the back engine with the
	 * signature MD5.
	 */
	private static volatile int sRetryCount = 0;

	private IPluginManagerService mBackEngine;
	private volatile boolean mConnected = false;
	/**
	 * Set by unbindBackEngine and cleared by startBackEngine; while set, a disconnect does not
	 * trigger reconnection.
	 */
	private boolean mDisconnectRequested = false;

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			onEngineConnected(name, service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			onEngineDisconnected(name);
		}
	};

	/**
	 * Entry point for calls from the back engine: callerId selects how params and cookie are
	 * unpacked and which BasePiManager handler runs, and an unknown id returns -4.
	 */
	private PluginCallback mCallback = new PluginCallback.Stub() {
		@Override
		public int onCallback(int callerId, Bundle params, Bundle cookie) throws RemoteException {
			int ret = 0;
			String log = "call back form background @ id :" + callerId;
			switch (callerId) {
				case 3: {
					// 来自基础插件管理的回调
					int sourceId = 0;
					int requestId = 0;
					// With a null cookie both ids stay 0.
					if (cookie != null) {
						sourceId = cookie.getInt("plugin.source.id");
						requestId = cookie.getInt("plugin.request.id");
					}
					// 处理基础插件管理的回调
					ret = BasePiManager.getInstance().handleBundleCall(sourceId, requestId, 0, params, cookie);
					break;
				}

				case 4097:
					// The class loader must be set before getParcelable so the PluginCallbackShell
					// inside the bundle can be unmarshalled.
					params.setClassLoader(getClass().getClassLoader());
					int srcId = params.getInt("plugin.source.id");
					int requestId = params.getInt("plugin.request.id");
					int action = params.getInt("callback.action");
					PluginCallbackShell shell = (PluginCallbackShell) params.getParcelable("callback.shell");
					ret = BasePiManager.getInstance().handleShellCallWithTarget(srcId, requestId, 0, action, shell);
					break;

				case 4098:
					Message msg = (Message) params.getParcelable("callback.msg");
					if (msg != null)
						msg.obj = 1;

					int callerPid = cookie.getInt("plugin.request.id");
					int dstId = cookie.getInt("callback.id");
					ret = BasePiManager.getInstance().handleMessageCall(callerPid, 0, dstId, msg);
					break;

				case 4101: {
					// Cases 4101 and 4102 run the same code: the plugin found by "p.id" gets
					// params and a fresh bundle, an unknown id does nothing, and both return 0.
					int pId = params.getInt("p.id");
					PluginEntry entry = BasePiManager.getInstance().getPlugin(pId);
					if (entry != null) {
						entry.handler.handle(params, new Bundle());
					}
					break;
				}
				case 4102: {
					int pId = params.getInt("p.id");
					PluginEntry entry = BasePiManager.getInstance().getPlugin(pId);
					if (entry != null) {
						entry.handler.handle(params, new Bundle());
					}
					break;
				}
				default:
					ret = -4;
					break;
			}
			return ret;
		}
	};

	private Context mContext = ActivityRegistry.getContext();

	/**
	 * Runs on the main looper and holds the manager only weakly, so messages handled after the
	 * manager is collected are dropped.
	 */
	static class ForeHandler extends Handler {
		WeakReference<ForeManager> mManagerRef;

		public ForeHandler(ForeManager manager) {
			super(CrashGuard.getContext().getMainLooper());
			mManagerRef = new WeakReference<ForeManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			ForeManager manager = mManagerRef.get();
			if (manager == null) {
				return;
			}

			switch (msg.what) {
				// Asks the back engine to load page msg.arg1 with command 15; if unconnected this
				// returns -5 and restarts the connection cycle.
				case ACTION_LOAD_PAGE: {
					Bundle bundle = new Bundle();
					bundle.putInt("p.id", msg.arg1);
					manager.invokeBackEngine(15, bundle, null);
					break;
				}
				case ACTION_CHECK_UPDATE:
					// sForceUpdateShown lets this run once per stay in the secure view;
					// ACTION_CHECK_BACKGROUND clears it once the view is no longer showing.
					if (!sForceUpdateShown) {
						if (ProcessManager.getInstance().isSecureViewShowing()) {
							sForceUpdateShown = true;
							ForeService.startForeService();
							Intent intent = new Intent("com.tencent.appbooster.server.back.BackEngine");
							intent.putExtra("b.s.st.id", 11);
							manager.mContext.startService(intent);
							boolean hasForceUpdate = AppConfigDao.getInstance().isUploadFlag();
							String log = "switch int qq secure view, has force update ? " + hasForceUpdate;
							if (hasForceUpdate) {
								Bundle params = new Bundle();
								Bundle cookie = new Bundle();
								params.putInt("todo", 7798792);
								((ForePiManager) ForePiManager.getInstance()).handleBundleCall(-1,
										119, 0, params, cookie);
							}
						}
					}
					break;
				case ACTION_IS_CONNECTED:
					// Dropping queued duplicates keeps a single polling chain even when several
					// callers post this message.
					removeMessages(msg.what);

					if (!manager.isConnected()) {
						// An accepted bind request is given 1000 ms to connect before the next
						// poll; a refused one is retried after 200 ms.
						if (manager.bindBackEngine()) {
							sendEmptyMessageDelayed(ACTION_IS_CONNECTED, 1000);
						}
						else {
							sendEmptyMessageDelayed(ACTION_IS_CONNECTED, 200);
						}
						sRetryCount++;
						// The count is not reset here, so from the tenth poll onward every poll
						// sends this intent until a connection or startBackEngine resets it.
						if (sRetryCount >= 10) {

							HashSet<String> signatures = ActivityRegistry.getSignatureSet();
							String sig = null;
							if (signatures != null) {
								Iterator<String> it = signatures.iterator();
								if (it != null && it.hasNext())
									sig = it.next();
							}
							if (sig != null) {
								Intent intent = new Intent("com.tencent.appbooster.server.back.BackEngine");
								intent.putExtra("b.s.st.id", 15);
								intent.putExtra("csh.ky.mx", sig);
								ActivityRegistry.getContext().startService(intent);
							}
						}
					}
					break;
				case ACTION_OPEN_QUICK_LOAD:
					Intent intent = new Intent();
					intent.setAction("com.tencent.appbooster.server.base.QuickLoadActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					QQSecureApplication.getContext().startActivity(intent);
					break;

				case ACTION_REPORT_STATS:
					Intent intentCallBack = new Intent("com.tencent.appbooster.server.back.BackEngine");
					intentCallBack.putExtra("b.s.st.id", 10);
					manager.mContext.startService(intentCallBack);
					// The 2000 ms removes the delay of postDelayedStatsTask; e.g. sOpenTime 10000
					// and now 13500 give diff 1500, and setting sOpenTime to -1 afterwards makes
					// each open report only once.
					long diff = System.currentTimeMillis() - PageLoadStat.sOpenTime - 2000;
					PageLoadStat reporter = new PageLoadStat();
					String stateLog = "mIsBackEngineOn " + PageLoadStat.sIsBackEngineOn;
					// While sIsBackEngineOn is set, the report uses the FIRST_ name and clears the
					// flag, so later opens report under the other name.
					if (PageLoadStat.sIsBackEngineOn) {
						if (diff > 0 && PageLoadStat.sOpenTime > 0) {
							String openLog = "first open " + diff;
							PageLoadStat.sOpenTime = -1;
							reporter.report("FIRST_SECURE_PAGE_LOAD_TIME_MAIN_VIEW", true, diff, null);
							PageLoadStat.sIsBackEngineOn = false;
						}
					}
					else {
						if (diff > 0 && PageLoadStat.sOpenTime > 0) {
							String openLog = "open " + diff;
							PageLoadStat.sOpenTime = -1;
							reporter.report("SECURE_PAGE_LOAD_TIME_MAIN_VIEW", true, diff, null);
						}
					}

					if (ForeService.getInstance() != null) {
						ForeService.getInstance().startPreload();
					}
					long now = MeriConfig.getInstance().getSyncTime();
					MeriConfig.getInstance().setLastNotifyTime(now);
					break;
				case ACTION_COUNT_ONLINE:
					Intent intent1 = new Intent("com.tencent.appbooster.server.back.BackEngine");
					intent1.putExtra("b.s.st.id", 8);
					intent1.putExtra("ret", true);
					manager.mContext.startService(intent1);

					break;

				case ACTION_COUNT_OFFLINE:
					Intent intent2 = new Intent("com.tencent.appbooster.server.back.BackEngine");
					intent2.putExtra("b.s.st.id", 8);
					intent2.putExtra("ret", false);
					manager.mContext.startService(intent2);
					break;

				case ACTION_CHECK_BACKGROUND:
					// 前台已退出时不再通知后台
					if (!sDestroyed) {
						// Runs 300 ms after postBackgroundCheck; when the secure view is gone it
						// re-arms the force-update check, sends id 12 to the back engine and lets
						// ForeService schedule its idle check.
						if (!ProcessManager.getInstance().isSecureViewShowing()) {
							sForceUpdateShown = false;
							Intent intent3 = new Intent("com.tencent.appbooster.server.back.BackEngine");
							intent3.putExtra("b.s.st.id", 12);
							manager.mContext.startService(intent3);
							ForeService.tryScheduleIdleCheck();
						}
					}
					break;

				case ACTION_FINISH_MAIN:
					MeriConfig.getInstance().setExpireTime(MeriConfig.getInstance().getSyncTime());
					MeriActivity activity = MeriActivity.getInstance();
					if (activity != null)
						activity.finish();
					break;
				default:
					break;
			}
		}
	};

	private ForeHandler mHandler = new ForeHandler(this);

	/**
	 * Resetting the statics here means a fresh instance starts as not destroyed and with zero
	 * retries.
	 */
	private ForeManager() {
		sDestroyed = false;
		sRetryCount = 0;
	}

	public static ForeManager getInstance() {
		if (sInstance == null) {
			sInstance = new ForeManager();
		}
		return sInstance;
	}

	private boolean isDisconnectRequested() {
		return mDisconnectRequested;
	}

	/**
	 * Returns -5 when there is no live binding or the call throws RemoteException, and in either
	 * case restarts the connection cycle; null params or cookie become empty bundles so the engine
	 * always gets both.
	 */
	public int invokeBackEngine(int command, Bundle params, Bundle cookie) {
		int ret;

		try {
			if (mBackEngine == null || !mConnected) {
				String log = "invoke back engine method(" + command + "), - back engine is not connected";
				ret = -5;
			}
			else {
				if (params == null) {
					params = new Bundle();
				}
				if (cookie == null) {
					cookie = new Bundle();
				}
				ret = mBackEngine.runCommand(command, params, cookie);
			}
		}
		catch (RemoteException e) {
			String log = "invoke back engine method(" + command + "), - aidl err";
			ret = -5;
		}

		if (ret == -5) {
			ForeManager.getInstance().startBackEngine();
		}

		return ret;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/**
	 * Synchronized; clears the disconnect request so later drops reconnect, starts polling only
	 * while unconnected, and starts ForeService if it is not running.
	 */
	public synchronized void startBackEngine() {
		mDisconnectRequested = false;

		sRetryCount = 0;
		if (!mConnected) {
			mHandler.sendEmptyMessage(ACTION_IS_CONNECTED);
		}
		if (!ForeService.running) {
			Intent intent = new Intent("com.tencent.appbooster.server.fore.ForeService");
			CrashGuard.getContext().startService(intent);
		}
	}

	/**
	 * The result says whether the bind request was accepted, not whether the service connected;
	 * the connection arrives later through onEngineConnected.
	 */
	private boolean bindBackEngine() {
		Intent intent = new Intent();
		intent.setAction("com.tencent.appbooster.server.back.BackEngine");
		intent.putExtra("b.s.st.id", 1);
		return mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The flag is set before unbinding so a later disconnect does not start a reconnect;
	 * unbindService is skipped when not connected.
	 */
	public void unbindBackEngine() {
		mDisconnectRequested = true;

		if (mConnected) {
			mConnected = false;
			mContext.unbindService(mServiceConnection);
		}
	}

	/**
	 * A null binder leaves the manager disconnected; otherwise it marks itself connected, resets
	 * retries, registers mCallback and posts host event 32.
	 */
	private void onEngineConnected(ComponentName name, IBinder service) {
		if (service == null) {
			mConnected = false;
			mBackEngine = null;
		}
		else {
			mBackEngine = IPluginManagerService.Stub.asInterface(service);
			if (mBackEngine != null) {
				try {
					mConnected = true;
					sRetryCount = 0;
					mBackEngine.registerCallback(mCallback);

					((ForePiManager) ForePiManager.getInstance()).postHostEvent(32);
				}
				catch (RemoteException e) {
					String log = "ipc err @ onServiceConnected:" + e.getMessage();
				}
			}

		}
	}

	/**
	 * Always clears the connected flag and posts host event 33, and re-polls only when the drop
	 * was not requested through unbindBackEngine.
	 */
	public void onEngineDisconnected(ComponentName name) {
		mConnected = false;
		if (mBackEngine != null) {
			try {
				mBackEngine.unregisterCallback(mCallback);
				mBackEngine = null;
			}
			catch (RemoteException e) {

			}
		}
		if (!isDisconnectRequested()) {
			// 非主动断开时重新连接
			mHandler.sendEmptyMessage(ACTION_IS_CONNECTED);
		}

		((ForePiManager) ForePiManager.getInstance()).postHostEvent(33);
	}

	//----- API ----

	public void openMainView() {
		// The main view is shown only when sShowQuickLoad is set, by reusing the live MeriActivity
		// or launching QuickLoadActivity with the page id; the stats report is posted 2000 ms
		// later in every case.
		QQSecureApplication.sMainViewRequested = true;
		if (sShowQuickLoad) {
			if (MeriActivity.getInstance() != null) {
				MeriActivity.getInstance().showMainView();
			}
			else {
				Intent intent = new Intent();
				intent.setClass(ForeManager.getInstance().mContext, QuickLoadActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("pivid", ActivityRegistry.getPivId());
				ForeManager.getInstance().mContext.startActivity(intent);
			}
		}
		getInstance().postDelayedStatsTask();
	}

	public int queryStatus() {
		Bundle cookie = new Bundle();
		// Command 13 writes its answer into the cookie; any non-zero return, including -5 for no
		// connection, maps to 2.
		int ret = invokeBackEngine(13, null, cookie);
		if (ret == 0) {
			return cookie.getInt("ret");
		}
		return 2;
	}

	public void requestPageLoad(int pageId) {
		// Goes through the handler so the engine call happens on the main looper.
		Message message = Message.obtain();
		message.what = ACTION_LOAD_PAGE;
		message.arg1 = pageId;
		mHandler.sendMessage(message);
	}

	public void postDelayedStatsTask() {
		mHandler.sendEmptyMessageDelayed(ACTION_REPORT_STATS, 2000);
	}

	public void postStatusTrue() {
		mHandler.sendEmptyMessage(ACTION_COUNT_ONLINE);
	}

	public void postForceUpdateCheck() {
		mHandler.sendEmptyMessage(ACTION_CHECK_UPDATE);
	}

	public void postBackgroundCheck() {
		mHandler.sendEmptyMessageDelayed(ACTION_CHECK_BACKGROUND, 300);
	}

	public void postFinishMain() {
		mHandler.sendEmptyMessage(ACTION_FINISH_MAIN);
	}

	public void postQuickLoad() {
		mHandler.sendEmptyMessage(ACTION_OPEN_QUICK_LOAD);
	}

	/**
	 * 重启app
	 */
	public void restartApp(int type) {
		// Both branches end in cleanupWithNotify; only when the secure view is showing is
		// RebootActivity started first, with "c.d" 0 and the given type.
		if (ProcessManager.getInstance().isSecureViewShowing()) {
			// on qq secure
			Intent intent = new Intent(CrashGuard.getContext(), RebootActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("c.d", 0);
			intent.putExtra("c.e", type);
			CrashGuard.getContext().startActivity(intent);
			cleanupWithNotify();
		}
		else {
			cleanupWithNotify();
		}
	}

	/**
	 * Null params mean no reboot and type 0; RebootActivity gets "c.d" 1, and cleanup runs without
	 * notifying the back engine.
	 */
	public void onRebootRequest(Bundle params) {
		boolean supportReboot = false;
		int type = 0;
		if (params != null) {
			supportReboot = params.getBoolean("c.a", false);
		}
		if (params != null) {
			type = params.getInt("c.e", 0);
		}
		if (supportReboot) {
			Intent intent = new Intent(CrashGuard.getContext(), RebootActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("c.d", 1);
			intent.putExtra("c.e", type);
			CrashGuard.getContext().startActivity(intent);
		}
		cleanup();
	}

	public static void exitApp(boolean isTrusted, boolean update) {
		// Marked first so any pending ACTION_CHECK_BACKGROUND does nothing.
		sDestroyed = true;

		ForePiManager.getInstance().onDestroy();
		ForeService.stopService();

		ActivityRegistry.finishAllActivities();

		ForeManager.getInstance().unbindBackEngine();

		StatReporter.flush();

		if (isTrusted) {
			// 退出前通知后台引擎
			Intent intent = new Intent("com.tencent.appbooster.server.back.BackEngine");
			intent.putExtra("b.s.st.id", 6);
			intent.putExtra("c.c", update);
			ForeManager.getInstance().mContext.startService(intent);
		}

		// 延迟两秒后结束本进程
		sKillThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The kill runs on its own thread, so the process ends 2000 ms after the
					// service start and flush above; if the sleep is interrupted the process is
					// not killed and only sKillThread is cleared.
					Thread.sleep(2000);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				catch (InterruptedException e) {
				}
				sKillThread = null;
			}
		});
		sKillThread.start();
	}

	/**
	 * Unlike cleanupWithNotify, nothing is sent to the back engine before unbinding.
	 */
	private static void cleanup() {
		ForeManager.getInstance().unbindBackEngine();

		ActivityRegistry.finishAllActivities();

		ForeService.stopAndKill();

		StatReporter.flush();
	}

	private static void cleanupWithNotify() {
		// 先通知后台进程，再清理前台
		Bundle params = new Bundle();
		Bundle cookie = new Bundle();
		// The notification goes through BasePiManager before unbindBackEngine, while the binding
		// is still up.
		params.putInt("todo", 8024323);
		params.putInt("run.type", 0);
		BasePiManager.getInstance().handleBundleCall(-1, 122,
				1, params, cookie);

		ForeManager.getInstance().unbindBackEngine();

		ActivityRegistry.finishAllActivities();
		ForeService.stopAndKill();
		StatReporter.flush();
	}
}
