package com.tencent.appbooster.server.back;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.appbooster.server.base.IPluginManagerService;
import com.tencent.appbooster.server.base.MeriService;
import com.tencent.appbooster.server.base.PluginCallback;
import com.tencent.appbooster.server.base.RebootActivity;
import com.tencent.appbooster.service.LanguageManager;
import com.tencent.pluginsdk.PluginContext3;

import app.assistant.ShellUtil;

/**
 * The back engine service. Its binder runs the fore's commands on BackPiManager and takes the
 * fore's callback.
 */
public class BackEngine extends MeriService {

	private static BackEngine instance;

	private boolean rebootEnabled = false;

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
		instance = this;
		BackPiManager.init();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * "b.s.st.id" 5 loads the back plugins, 6 stops the engine, 16 (the language was switched)
	 * drops the old language's texts and has the view factory read the new one; the rest need no
	 * work here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int id = intent == null ? -1 : intent.getIntExtra("b.s.st.id", -1);
		if (id == 5) {
			BackPiManager.getInstance().loadAll();
		} else if (id == 6) {
			stopSelf();
		} else if (id == 16) {
			LanguageManager.getInstance().reloadLanguage();
			if (PluginContext3.factory instanceof PluginContext3.LocalizedViewFactory) {
				((PluginContext3.LocalizedViewFactory) PluginContext3.factory).readLanguage();
			}
		}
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
		BackPiManager.getInstance().onDestroy();
		if (rebootEnabled) {
			Intent intent = new Intent(this, RebootActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
