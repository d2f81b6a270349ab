/*
 * Holds the back side of the plugin system. Plugins load on demand through getPlugin.
 * Package-change events and event subscriptions are dispatched to the registered plugins. Requests
 * go straight to a locally loaded plugin, or are forwarded to the fore process through the
 * callback it registered. runCommand is the single entry for the fore's numbered commands and for
 * this class's own package events. init must run first (BackEngine.onCreate does this); until then
 * getInstance returns null.
 */
package com.tencent.appbooster.server.back;

import android.content.ContentProvider;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.base.PluginCallback;
import com.tencent.appbooster.server.base.PluginEntry;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.pluginsdk.PluginCallbackShell;
import com.tencent.pluginsdk.PluginHandlerCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.assistant.PackageChangeListener;
import app.assistant.PackageListenerService;
import app.assistant.PiConfigReader;
import app.assistant.ShellUtil;

/**
 * Plugin manager of the back process (loadMode 1): loads the back plugins of the registry and
 * answers the commands the fore sends through BackEngine. Calls to fore plugins go back through
 * the fore's callback.
 */
public class BackPiManager extends BasePiManager {

	private static BackPiManager sInstance;

	/**
	 * Set and cleared through BackEngine's binder; while it is null, every call to the fore
	 * returns -5.
	 */
	private PluginCallback foreCallback;

	// event -> plugins that registered for it
	private final HashMap<Integer, HashSet<Integer>> events = new HashMap<Integer, HashSet<Integer>>();

	public static synchronized void init() {
		if (sInstance == null) {
			sInstance = new BackPiManager();
			sInstance.initInstance(CrashGuard.getContext());
		}
	}

	public static BackPiManager getInstance() {
		return sInstance;
	}

	@Override
	public void initInstance(Context context) {
		// loadMode and the handler are set before super.initInstance so they are already in place
		// while it runs.
		loadMode = 1;
		mHandler = new Handler(Looper.getMainLooper());
		super.initInstance(context);
		listenPackages(context);
	}

	/**
	 * The system's package changes as the host events the plugins register for: 264 added, 265
	 * removed, 272 replaced or removed (160 logs it, 146 looks for a removed app's leftovers).
	 */
	private void listenPackages(Context context) {
		PackageListenerService packages = new PackageListenerService();
		packages.addListener(new PackageChangeListener() {
			@Override
			public void onPackageAdded(String pkg) {
				postEvent(264, pkg);
			}

			@Override
			public void onPackageRemoved(String pkg) {
				postEvent(265, pkg);
				// A removal raises both 265 and 272.
				postEvent(272, pkg);
			}

			@Override
			public void onPackageReplaced(String pkg) {
				postEvent(272, pkg);
			}
		});
		packages.p(context);
	}

	private void postEvent(int event, String pkg) {
		Bundle args = new Bundle();
		args.putInt("todo", event);
		args.putString("ret", pkg);
		// Package events take the same route as event 8 from the fore, so subscribers get the
		// package in "ret".
		runCommand(8, args, new Bundle());
	}

	public void setForeCallback(PluginCallback callback) {
		foreCallback = callback;
	}

	/**
	 * A loaded plugin, or one loaded now when the store has it installed for this side.
	 */
	@Override
	public PluginEntry getPlugin(int id) {
		// Locking the loaded map makes a check and a load atomic, so two threads can't load the
		// same plugin twice.
		synchronized (loadedPlugins) {
			PluginEntry entry = super.getPlugin(id);
			if (entry == null) {
				IPiInfo info = getPluginInfo(id);
				// Loads only plugins with install state 2 and a nonzero pid; anything else stays
				// null.
				if (info != null && info.installState == 2 && info.pid != 0) {
					entry = loadPlugin(info, true);
				}
			}
			return entry;
		}
	}

	public void loadAll() {
		for (IPiInfo info : store.queryInfos(1, 3)) {
			getPlugin(info.id);
		}
	}

	@Override
	public void addProvider(String name, ContentProvider provider) {
		if (BackPiContentProvider.getInstance() != null) {
			BackPiContentProvider.getInstance().addProvider(name, provider);
		}
	}

	@Override
	public void removeProvider(String name) {
		if (BackPiContentProvider.getInstance() != null) {
			BackPiContentProvider.getInstance().removeProvider(name);
		}
	}

	public void registerEvent(int pluginId, int event) {
		synchronized (events) {
			// The sets make a repeated registration harmless; an unregistration leaves an empty
			// set in the map.
			if (!events.containsKey(event)) {
				events.put(event, new HashSet<Integer>());
			}
			events.get(event).add(pluginId);
		}
	}

	public void unregisterEvent(int pluginId, int event) {
		synchronized (events) {
			if (events.containsKey(event)) {
				events.get(event).remove(pluginId);
			}
		}
	}

	/**
	 * Unloads a plugin; the next request loads it again from its current file.
	 */
	public void dropPlugin(int id) {
		PluginEntry entry = removePlugin(id);
		if (entry != null) {
			try {
				entry.lifecycle.onDestroy();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Request from a back plugin: to the target here if it loads here, else to the fore.
	 */
	public int sendRequest(int sourceId, int targetId, Bundle in, Bundle out) {
		// getPlugin may load the target here, which chooses the local route (0) over the fore (1).
		return handleBundleCall(sourceId, targetId, getPlugin(targetId) != null ? 0 : 1, in, out);
	}

	@Override
	public int handleBundleCall(int sourceId, int targetId, int request, Bundle dataBundle, Bundle retBundle) {
		if (dataBundle == null || retBundle == null) {
			// Error codes: -3 for missing bundles, -1 when the target can't be loaded, -4 for an
			// unknown request, -5 from callFore.
			return -3;
		}
		if (request == 0) {
			PluginEntry entry = getPlugin(targetId);
			if (entry == null) {
				return -1;
			}
			// The target fills a cleared reply, so nothing from the caller leaks into it.
			retBundle.clear();
			return entry.lifecycle.handleEvent(dataBundle, retBundle);
		} else if (request == 1) {
			// On the way to the fore, the source and target ids travel in the reply bundle. Fore
			// command 2 reads them back from there too.
			retBundle.putInt("plugin.source.id", sourceId);
			retBundle.putInt("plugin.request.id", targetId);
			return callFore(3, dataBundle, retBundle);
		}
		return -4;
	}

	@Override
	public int handleShellCallWithTarget(int sourceId, int targetId, int request, int action, PluginCallbackShell shell) {
		if (shell == null) {
			return -3;
		}
		if (request == 0) {
			PluginEntry entry = getPlugin(targetId);
			return entry == null ? -1 : entry.lifecycle.postTask(action, shell);
		} else if (request == 1) {
			Bundle params = new Bundle();
			params.putInt("plugin.source.id", sourceId);
			params.putInt("plugin.request.id", targetId);
			params.putInt("callback.action", action);
			params.putParcelable("callback.shell", shell);
			return callFore(4097, params, new Bundle());
		}
		return -4;
	}

	private int callFore(int id, Bundle params, Bundle cookie) {
		if (foreCallback == null) {
			return -5;
		}
		try {
			return foreCallback.onCallback(id, params, cookie);
		} catch (RemoteException e) {
			return -5;
		}
	}

	/**
	 * The commands of ForeManager.invokeBackEngine. Unknown commands return -4.
	 */
	public int runCommand(int cmd, Bundle args, Bundle result) {
		// Lets parcelables of the app's own classes in args unmarshal.
		args.setClassLoader(getClass().getClassLoader());
		switch (cmd) {
		case 2:
			return handleBundleCall(result.getInt("plugin.source.id"), result.getInt("plugin.request.id"), 0, args, result);
		case 8: {
			// host event for the plugins registered for it
			HashSet<Integer> ids;
			synchronized (events) {
				// The set is copied under the lock, and plugins are called after it is released. A
				// handler can therefore register or unregister without changing the set being
				// iterated.
				ids = events.containsKey(args.getInt("todo")) ? new HashSet<Integer>(events.get(args.getInt("todo"))) : new HashSet<Integer>();
			}
			for (int id : ids) {
				PluginEntry entry = getPlugin(id);
				if (entry != null) {
					entry.lifecycle.handleEvent(args, new Bundle());
				} else {
					// A subscriber that can't load here is forwarded to the fore, with its own id
					// as source and target; the result is always 0.
					handleBundleCall(id, id, 1, args, new Bundle());
				}
			}
			return 0;
		}
		case 7:
			// the fore service went idle: the engine stops once nothing binds it
			BackEngine.stopEngine();
			return 0;
		case 9:
			return handleShellCallWithTarget(args.getInt("plugin.source.id"), args.getInt("plugin.request.id"), 0,
					args.getInt("callback.action"), (PluginCallbackShell) args.getParcelable("callback.shell"));
		case 10: {
			// a message from the fore for the callback registered here under "callback.id"
			PluginHandlerCallback callback = callbacks.get(result.getInt("callback.id"));
			Message msg = (Message) args.getParcelable("callback.msg");
			// -1 when the callback or the message is missing, 0 when the callback handled it, -999
			// when it did not.
			return callback == null || msg == null ? -1 : (callback.handleMessage(msg) ? 0 : -999);
		}
		case 11:
			// a fore plugin takes the host event "todo" (11) or drops it (12)
			registerEvent(args.getInt("p.id"), args.getInt("todo"));
			return 0;
		case 12:
			unregisterEvent(args.getInt("p.id"), args.getInt("todo"));
			return 0;
		case 13:
			// the root status: 0 when a root shell can be had
			result.putInt("ret", ShellUtil.getShellState());
			return 0;
		case 15:
			// a plugin unloads itself: the back drops its part
			dropPlugin(args.getInt("p.id"));
			return 0;
		case 17: {
			// the back side of a fore install (4), uninstall (5) or update (6)
			PluginCallbackShell shell = (PluginCallbackShell) args.getParcelable("callback.shell");
			if (shell == null) {
				return -3;
			}
			// Only action 1 is answered; other actions return 0 without a message.
			if (args.getInt("callback.action") == 1) {
				Message msg = Message.obtain();
				msg.what = shell.getType();
				msg.arg1 = 0;
				if (shell.getType() == 5 && shell.getBundle() != null) {
					for (int id : shell.getBundle().getIntegerArrayList("p.i.l")) {
						// Keeps the first nonzero result and skips the remaining uninstalls. For
						// example, results 0 then -2 leave arg1 at -2, and a third id is not
						// uninstalled.
						msg.arg1 = msg.arg1 != 0 ? msg.arg1 : uninstallPlugin(id, false);
					}
				}
				shell.handleMessage(msg);
			}
			return 0;
		}
		case 18: {
			// whether every dependency is installed
			IPiInfo info = getPluginInfo(args.getInt("p.id"));
			// False when the plugin is unknown, or when any dependency is missing or not in
			// install state 2.
			boolean ok = info != null;
			if (ok && info.dependencies != null) {
				for (PiConfigReader.PiEntry dep : info.dependencies) {
					IPiInfo d = getPluginInfo(dep.id);
					ok &= d != null && d.installState == 2;
				}
			}
			result.putBoolean("ret", ok);
			return 0;
		}
		case 24: {
			ArrayList<Integer> ids = args.getIntegerArrayList("p.i.l");
			result.putParcelable("p.ul.st", unloadPlugins(ids));
			return 0;
		}
		case 20:
		case 21:
		case 22:
		case 23:
		case 25:
			// built-in plugins: the store is shared, nothing to copy here and no change to hand on
			return 0;
		default:
			return -4;
		}
	}
}
