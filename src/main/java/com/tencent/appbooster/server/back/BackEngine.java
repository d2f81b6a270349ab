/*
 * Runs as a sticky service that hosts the back plugin manager. onCreate records the instance and
 * initialises BackPiManager. The binder that bound clients receive forwards commands and the
 * callback registration to that manager. Start intents carry a "b.s.st.id" command code that
 * loads, reloads or drops plugins, or updates process state. onDestroy tears down the manager and
 * can optionally start RebootActivity.
 */
package com.tencent.appbooster.server.back;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.appbooster.server.base.IPluginManagerService;
import com.tencent.appbooster.server.base.MeriService;
import com.tencent.appbooster.server.base.PluginCallback;
import com.tencent.appbooster.server.base.RebootActivity;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.service.LanguageManager;
import com.tencent.appbooster.service.ProcessManager;
import com.tencent.pluginsdk.PluginContext3;

import java.util.HashSet;

import app.assistant.ShellUtil;
import app.assistant.StatReporter;

/**
 * The back engine service. Its binder runs the fore's commands on BackPiManager and takes the
 * fore's callback.
 */
public class BackEngine extends MeriService {

	private static BackEngine instance;

	private boolean rebootEnabled = false;

	/**
	 * Each method delegates to BackPiManager, which must exist; onCreate creates it before any
	 * bind can arrive.
	 */
	private final IPluginManagerService.Stub binder = new IPluginManagerService.Stub() {
		@Override
		public int runCommand(int cmdId, Bundle args, Bundle result) throws RemoteException {
			return BackPiManager.getInstance().runCommand(cmdId, args, result);
		}

		@Override
		public void registerCallback(PluginCallback cb) throws RemoteException {
			BackPiManager.getInstance().setForeCallback(cb);
		}

		@Override
		public void unregisterCallback(PluginCallback cb) throws RemoteException {
			// Ignores which callback is passed and clears whatever callback is set.
			BackPiManager.getInstance().setForeCallback(null);
		}
	};

	public static BackEngine getInstance() {
		return instance;
	}

	public static MeriService getService() {
		return instance;
	}

	public static void stopEngine() {
		if (instance != null) {
			instance.stopSelf();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance and getService return null until onCreate runs and again after onDestroy.
		instance = this;
		BackPiManager.init();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * "b.s.st.id" 5 loads the back plugins, 6 (exit) and 7 (the fore gave up) stop the engine, 8
	 * registers the fore as online or not, 9 reloads the plugins whose files changed, 10 hands on
	 * the stats, 11 and 13 (the fore in front) and 12 (gone to the background) follow the fore's
	 * screen, 15 loads the plugins for a fore that shows the app's signature, 16 (the language was
	 * switched) drops the old language's texts and has the view factory read the new one. 1 and 2
	 * only create the engine.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; it maps to -1, which matches no command.
		int id = intent == null ? -1 : intent.getIntExtra("b.s.st.id", -1);
		if (id == 5) {
			BackPiManager.getInstance().loadAll();
		} else if (id == 6 || id == 7) {
			stopSelf();
		} else if (id == 8) {
			ProcessManager.getInstance().setForeAlive(intent.getBooleanExtra("ret", false));
		} else if (id == 9 && intent.getIntegerArrayListExtra("p.i.l") != null) {
			for (int pluginId : intent.getIntegerArrayListExtra("p.i.l")) {
				BackPiManager.getInstance().dropPlugin(pluginId);
			}
		} else if (id == 10) {
			StatReporter.flush();
		} else if (id >= 11 && id <= 13) {
			// 11 and 13 set true, 12 sets false.
			ProcessManager.getInstance().setSecureViewShowing(id != 12);
		} else if (id == 15) {
			HashSet<String> signatures = ActivityRegistry.getSignatureSet();
			if (signatures != null && signatures.contains(intent.getStringExtra("csh.ky.mx"))) {
				BackPiManager.getInstance().loadAll();
			}
		} else if (id == 16) {
			LanguageManager.getInstance().reloadLanguage();
			if (PluginContext3.factory instanceof PluginContext3.LocalizedViewFactory) {
				((PluginContext3.LocalizedViewFactory) PluginContext3.factory).readLanguage();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	public void setRebootEnabled(boolean enabled) {
		rebootEnabled = enabled;
	}

	/**
	 * How stopped packages are restarted: 0 through the root shell, 1 through ActivityManager.
	 */
	public int getRestartType() {
		return ShellUtil.getShellState() == 0 ? 0 : 1;
	}

	@Override
	public void onDestroy() {
		// Plugins are torn down before the optional reboot screen starts.
		BackPiManager.getInstance().onDestroy();
		if (rebootEnabled) {
			Intent intent = new Intent(this, RebootActivity.class);
			// A service has no activity task, so the activity needs NEW_TASK to start.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Cleared only if it still points here, so a newer instance's reference survives.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
