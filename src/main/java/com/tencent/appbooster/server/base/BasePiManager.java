/*
 * Manages plugins for the app: plugin records are read from a PluginStore into installedInfos, and
 * each plugin is built either from the built-in registry or from its dex file, wrapped in a
 * PluginEntry and kept in loadedPlugins. Lifecycle calls (setActive, bindPlugin, onDestroy,
 * onUnload) are driven through that entry. initInstance must run first, because it creates the
 * maps, the store, the cache and the library and dex directories that every other method uses. The
 * class also answers plugin requests: resource ids put into bundles, callback registration,
 * per-plugin preferences and directories, starting the host activity and locale changes.
 * Subclasses override the hooks that return -4 here and supply content-provider registration.
 */
package com.tencent.appbooster.server.base;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.tencent.appbooster.R;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.pluginsdk.PiUnloadState;
import com.tencent.pluginsdk.PluginCallbackShell;
import com.tencent.pluginsdk.PluginContext;
import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.pluginsdk.PluginLifecycle;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.assistant.PiConfigReader;
import app.assistant.PluginKeys;

public abstract class BasePiManager
{
	/**
	 * This class only reads the shared slot, so getInstance returns null until a subclass stores
	 * itself here.
	 */
	static protected BasePiManager instance;
	
	public static BasePiManager getInstance() {
		return instance;
	}

	// default log tag
	static protected String TAG = "BasePiManager";

	// load mode 
	protected int loadMode;

	// class loader
	protected ClassLoader classLoader;

	// store context
	protected Context context;

	// handler
	protected Handler mHandler = null;

	// library dir
	protected String libDir;
	
	// dex dir to load plugin
	protected String dexDir;

	// has init
	protected boolean initialized;

	// installed plugins
	protected Map<Integer, IPiInfo> installedInfos;

	// loaded plugins	
	protected Map<Integer, PluginEntry> loadedPlugins;

	// plugin store
	protected PluginStore store;

	// callbacks
	public HashMap<Integer,PluginHandlerCallback> callbacks;

	// registered callbacks
	public HashMap<Integer, List<PluginHandlerCallback>> callbackLists;

	// Orders by level, then by order value
	public class PiInfoComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			// These casts throw ClassCastException if the sorted collection holds anything that is
			// not an IPiInfo.
			IPiInfo info1 = (IPiInfo) o1;
			IPiInfo info2 = (IPiInfo) o2;

			return compareInfos(info1, info2);
		}

		/**
		 * A lower level sorts first. Within one level, a higher order sorts first because the
		 * difference is info2.order - info1.order. For example, with equal levels and orders 3 and
		 * 5, compareInfos(order 3, order 5) gives 2, which is positive, so the order-5 entry comes
		 * first.
		 */
		public int compareInfos(IPiInfo info1, IPiInfo info2) {
			int compareOrder = 0;

			if (info2.level > info1.level) {
				return -1;
			} else if (info2.level < info1.level) {
				return 1;
			}

			compareOrder = info2.order - info1.order;
			return compareOrder;
		}
	}

	// shared component, exposed by getCache()
	private BaseTmsComponent cache;

	/**
	 * classLoader is the plugin SDK's own loader and becomes the parent of every DexClassLoader,
	 * so PluginLifecycle resolves to the same class in host and plugins.
	 */
	public void initInstance(Context context) {
		this.context = context;
		this.classLoader = PluginLifecycle.class.getClassLoader();

		this.installedInfos = new HashMap<Integer, IPiInfo>();
		this.loadedPlugins = new HashMap<Integer, PluginEntry>();
		this.callbacks = new HashMap<Integer, PluginHandlerCallback>();
		this.callbackLists = new HashMap<Integer, List<PluginHandlerCallback>>();

		this.store = new PluginStore();
		cache = new BaseTmsComponent();

		// getDir creates the directory if it is missing. With mode 0 it is private to the app.
		// libDir receives native libraries and dexDir the optimized dex output.
		this.libDir = this.context.getDir("p_lib", 0).getAbsolutePath();
		this.dexDir = this.context.getDir("p_dex", 0).getAbsolutePath();
	}
	

	public void onDestroy() {
		// Deinit flag
		this.initialized = false;
		
		if (loadedPlugins != null) {
			// The ids are copied first so entries can be removed from loadedPlugins inside the
			// loop without breaking iteration.
			HashSet<Integer> keys = new HashSet<Integer>();
			keys.addAll(loadedPlugins.keySet());
			for (int id : keys) {
				try {
					PluginEntry p = loadedPlugins.remove(id);
					// In release builds a failing plugin is skipped so the others still get
					// onDestroy. In debuggable builds the rethrow ends the loop early.
					p.lifecycle.onDestroy();
				} catch (Exception e) {
					if(CrashGuard.isDebuggable())throw new RuntimeException(e);
				}
			}
		}

		if (this.installedInfos != null) {
			this.installedInfos.clear();
		}

		if (this.loadedPlugins != null) {
			this.loadedPlugins.clear();
		}

	}

	public BaseTmsComponent getCache() {
		return this.cache;
	}

	/**
	 * Request hook for plugins; not handled here.
	 * 
	 * @return -4
	 */
	public int handleRequest(int request, PluginContext context) {
		// -4 is the code used throughout for a request this class does not handle.
		return -4;
	}

	public int handleRequestAsync(int request, PluginContext context) {
		return -4;
	}

	/**
	 * Registers a loaded plugin. If another version is already registered,
	 * the installed version is kept, else the newer one.
	 */
	private synchronized void registerPlugin(PluginEntry p) {
		if (p != null) {
			// The map is locked as well as the method monitor because getPlugin locks only the
			// map.
			synchronized (this.loadedPlugins) {
				if (!this.loadedPlugins.containsKey(p.id)) {
					this.loadedPlugins.put(p.id, p);
				} else {
					PluginEntry dup = this.loadedPlugins.get(p.id);
					// Equal versions keep the entry already registered. Otherwise the installed
					// version wins, else the higher one. For example, with installed 3, registered
					// 2 and new 4, neither matches 3 and 4 > 2, so the new entry replaces the old
					// one.
					if (dup.version != p.version) {
						IPiInfo info = this.installedInfos.get(p.id);
						if (dup.version == info.version) {
							;
						}else if (p.version == info.version){
							this.loadedPlugins.put(p.id, p);
						} else if (p.version > dup.version) {
							this.loadedPlugins.put(p.id, p);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the id was not loaded.
	 */
	public synchronized PluginEntry removePlugin(Integer id) {
		PluginEntry p = null;
		synchronized (this.loadedPlugins) {
			p = this.loadedPlugins.remove(id);
		}
		return p;
	}

	public PluginEntry getPlugin(int id) {
		PluginEntry ret = null;
		synchronized (this.loadedPlugins) {
			ret = this.loadedPlugins.get(id);
		}
		return ret;
	}

	protected void loadInstalledInfos(int loadMode) {
		// Clear old infos
		this.clearInfos();
		if (store != null) {
			List<IPiInfo> result = null;
			// This replaces the whole installedInfos. A later record with the same id overwrites
			// an earlier one.
			result = store.queryInfos(loadMode, 3);
			if (result != null) {
				// each plugin is added in manager's installedInfos as key-value
				for (IPiInfo info : result) {
					this.installedInfos.put(info.id, info);
				}
			}
		}
	}

	protected void loadEnabledInfos(int loadMode) {
		// Clear old infos
		this.clearInfos();
		if (store != null) {
			List<IPiInfo> result = null;
			result = store.queryInfos(loadMode, 3);
			if (result != null) {
				for (IPiInfo info : result) {
					// Only records in state 2 are kept. isPluginActive counts states 2 and 3 as
					// active.
					if (info.state == 2) {
						this.installedInfos.put(info.id, info);
					}
				}
			}
		}
	}
	
	protected IPiInfo getPluginInfo(int id) {
		IPiInfo ret = null;

		if (this.store != null) {
			// This reads the store directly, not the cached installedInfos.
			ret = this.store.getInfo(id);
		}
		return ret;
	}

	protected void clearInfos() {
		this.installedInfos.clear();
	}

	protected void saveInfos(Collection<IPiInfo> infos,int loadMode) {
		// A null or empty collection skips the store call.
		if (infos == null || infos.size() == 0) {
			return;
		}

		if (this.store != null) {
			this.store.saveInfos(infos,loadMode);
		}
	}

	protected void saveInfo(IPiInfo info,int loadMode) {
		if (info == null) {
			return;
		}

		List<IPiInfo> infos = new ArrayList<IPiInfo>();
		infos.add(info);

		this.saveInfos(infos,loadMode);
	}

	protected synchronized int uninstallPlugin(int id, boolean isUpdate) {

		// Returns 0 on success, or -999 if a lifecycle call threw in a release build.
		int ret = 0;

		synchronized (this.loadedPlugins) {
			PluginEntry plugin = this.removePlugin(id);
			if (plugin != null) {
				try {
					plugin.lifecycle.onDestroy();
					// On update, onUnload is skipped and installed stays true, so a later
					// initPlugin only binds and does not call setActive again.
					if (!isUpdate) {
						plugin.lifecycle.onUnload();
					}
				} catch (Exception e) {
					ret = -999;
					if(CrashGuard.isDebuggable())throw new RuntimeException(e);
				}

				
			}
			
			// Save state
			IPiInfo info = this.installedInfos.get(id);
			if (info != null) {
				// The state change is made in memory only. Nothing here saves it to the store.
				info.state = 1;

				if (!isUpdate) {
					info.installed = false;
				}

				this.installedInfos.put(info.id, info);
			}

		}

		return ret;
	}

	/**
	 * Queries the unload state of the given loaded plugins.
	 * Stops at the first state of -1.
	 * 
	 * @param pluginIds
	 * @return the last state found, or a state of 0 if none.
	 */
	public PiUnloadState unloadPlugins(ArrayList<Integer> pluginIds) {
		// This only queries states and does not unload anything. ret is overwritten by each loaded
		// plugin's state, so the result is the last one queried. Ids that are not loaded are
		// skipped.
		PiUnloadState ret = null;
		if (pluginIds != null) {
			for (int id : pluginIds) {
				PluginEntry plugin = this.loadedPlugins.get(id);
				if (plugin == null) {// not install or not run.
					continue;
				}
				ret = plugin.lifecycle.getUnloadState();
				if (ret != null) {
					ret.pluginId = plugin.id;
				}
				if (ret == null || ret.state != -1) {
					continue;
				} else {// stop if a unload-stop state
					break;
				}
			}
		}
		// When no listed plugin is loaded, or the last one returned null, a fresh state 0 is
		// returned.
		if(ret == null){
			ret = new PiUnloadState(0);
		}

		return ret;
	}

	/**
	 * Gives the longest dependency chain length. For example, if A depends on B, B on C, and C has
	 * no dependencies, then C is 0, B is 1 and A is 2. Unknown ids count as 0.
	 */
	protected int getDependencyDepth(int id) {
		int ret = 0;
		IPiInfo info = this.installedInfos.get(id);
		if (info != null) {
			if (info.dependencies != null && info.dependencies.size() > 0) {
				for (PiConfigReader.PiEntry piEntry : info.dependencies) {
					int d = getDependencyDepth(piEntry.id);
					ret = (ret < d ? d : ret);
				}
				ret += 1;
			}
		}

		return ret;
	}

	/**
	 * Loads a plugin, either built in or from its dex file with its own
	 * class loader, and registers it.
	 */
	protected PluginEntry loadPlugin(IPiInfo info, boolean init) {
		PluginEntry ret = null;

		if (info.builtin) {
			ret = this.createPluginFromBuiltin(info, this.loadMode, this.context, this.classLoader);

		} else {
			if (info.filePath != null) {
				// In debug builds drop the optimized dex so it is rebuilt
				if(CrashGuard.isDebuggable()){
					// The substring keeps the leading separator. For example, "/x/y/a.jar" becomes
					// dexDir + "/a.dex", the optimized file that gets deleted.
					String path = info.filePath.substring(info.filePath.lastIndexOf(File.separator));
					path = this.dexDir+path;
					path = path.replace(".jar", ".dex");
					File f = new File(path);
					if(f.exists()){
						f.delete();
					}
				}
				// Each file plugin gets its own DexClassLoader: it reads classes from the file,
				// writes optimized output to dexDir and looks for native code in libDir.
				DexClassLoader dLoader = new DexClassLoader(info.filePath, this.dexDir, this.libDir, this.classLoader);
				ret = this.createPluginFromFile(info, this.loadMode, this.context, dLoader, this.classLoader);
			} else {
				return null;
			}
		}

		if (ret == null) {
			ret = null;
		} else {
			// Register lifecycle so plugin can be queried
			this.registerPlugin(ret);

			// Registration happens before init, so the plugin can already be found through
			// getPlugin while it binds.
			if (init) {
				this.initPlugin(info, ret);
			}
		}

		return ret;
	}

	protected void initPlugin(IPiInfo info, PluginEntry plugin) {
		
		if (!info.installed) {
			// The second argument is true only on the first install ever. Both flags are then set,
			// so later loads only call bindPlugin.
			plugin.lifecycle.setActive(plugin.pluginContext, !info.everInstalled);
			info.installed = true;
			info.everInstalled = true;
		}

		plugin.lifecycle.bindPlugin(plugin.pluginContext);
	}

	/**
	 * Returns null if an argument is null, the file is missing, loadMode is neither 0 nor 1, or
	 * class loading or instantiation fails. The plugin class needs a public no-argument
	 * constructor because newInstance is used.
	 */
	protected PluginEntry createPluginFromFile(IPiInfo info, int loadMode, Context ctx,ClassLoader classLoader,ClassLoader parentLoader) {
		PluginEntry ret = null;
		String dex = null;
		String className = null;

		if (info == null || ctx == null || classLoader == null || parentLoader == null) {
			return null;
		}

		dex = info.filePath;
		if (!new File(dex).exists()) {
			return null;
		}
		try {
			if(loadMode == 0){
				className = info.baseClassName;
			}else if(loadMode == 1){
				className = info.extClassName;
			}
			
			if (className == null) {
				return ret;
			}
			
			PluginContext3 pluginContext = null;
			// Type 1 single-implementation plugins get no plugin context
			if (info != null && info.type == 1 && info.singleImpl) {
				pluginContext = null;
			} else {
				pluginContext = new PluginContext3(dex,ctx,classLoader);
			}

			Class cls = classLoader.loadClass(className);
			// The cast works only if PluginLifecycle comes from parentLoader, which was passed as
			// the DexClassLoader's parent.
			PluginLifecycle lifecycle = (PluginLifecycle) cls.newInstance();

			ret = new PluginEntry();
			ret.id = info.id;
			ret.lifecycle = lifecycle;
			ret.pluginContext = pluginContext;

			// The plugin learns its own id through the "p.id" property before any lifecycle call.
			ret.lifecycle.setProperty("p.id", ret.id);
		} catch (Exception e) {
			if(CrashGuard.isDebuggable())throw new RuntimeException(e);
			ret = null;
		}

		return ret;
	}
	
	/**
	 * Built-in plugins are looked up by id in PluginRegistry instead of being loaded from a file.
	 * Their context is made without a dex path.
	 */
	protected PluginEntry createPluginFromBuiltin(IPiInfo info, int loadMode, Context ctx,ClassLoader classLoader) {
		PluginEntry ret = null;
		PluginLifecycle lifecycle = null;

		if (info == null || ctx == null || classLoader == null) {
			return null;
		}

		if (info.builtin) {
			try {
				PluginContext3 pluginContext = null;
				// Type 1 single-implementation plugins get no plugin context
				if (info != null && info.type == 1 && info.singleImpl) {
					pluginContext = null;
				} else {
					pluginContext = new PluginContext3(ctx,classLoader);
				}
				
				// Any other loadMode leaves lifecycle null, so the method returns null.
				if(loadMode == 0){
					lifecycle = PluginRegistry.createBasePlugin(info.id);
				}else if(loadMode == 1){
					lifecycle = PluginRegistry.createExtPlugin(info.id);
				}
				
				if(lifecycle == null){
					return ret;
				}
				
				ret = new PluginEntry();
				ret.id = info.id;
				ret.lifecycle = lifecycle;
				ret.pluginContext = pluginContext;
				ret.lifecycle.setProperty("p.id", ret.id);
			} catch (Exception e) {
				if(CrashGuard.isDebuggable())throw new RuntimeException(e);
				ret = null;
			}

		}

		return ret;
	}

	public abstract void addProvider(String name,ContentProvider provider);
	
	public abstract void removeProvider(String name);
	
	/**
	 * Returns -3 for a null bundle, -4 for an unknown request and 0 once the fields are filled. A
	 * missing "plugin.request" key reads as 0, which falls to the default branch and returns -4.
	 */
	public int fillRequestData(Bundle bindle, Bundle request) {
		if (bindle == null || request == null) {
			return -3;
		}

		int ret = -999;
		int requestId = bindle.getInt("plugin.request");
		switch (requestId) {
		case 14:
			// notification icons
			request.putInt("a.a", R.drawable.notificationbar_icon_logo_normal_small);
			request.putInt("a.l", R.drawable.notificationbar_icon_logo_virus_small);
			request.putInt("b.a", R.drawable.notificationbar_icon_logo_normal);
			request.putInt("b.b", R.drawable.notificationbar_icon_logo_normal);
			ret = 0;
			break;

		// The key strings are the names the plugin side reads the layout and id arrays under.
		case 15: {
			request.putIntArray("r.a", PluginKeys.linearHwHLayouts);
			request.putIntArray("r.b", PluginKeys.linearHwHIds);
			request.putIntArray("r.b.a", PluginKeys.linearHwVLayouts);
			request.putIntArray("r.c", PluginKeys.linearHwVIds);
			request.putIntArray("r.d", PluginKeys.linearVwHLayouts);
			request.putIntArray("r.e", PluginKeys.linearVwHIds);
			request.putIntArray("r.e.a", PluginKeys.linearVwVLayouts);
			request.putIntArray("r.f", PluginKeys.linearVwVIds);
			request.putIntArray("r.g", PluginKeys.relativeScaleLayouts);
			request.putIntArray("r.h", PluginKeys.paramsLwwIds);
			request.putIntArray("r.i", PluginKeys.squaresLayouts);
			request.putIntArray("r.j", PluginKeys.squaresIds);
			request.putIntArray("r.k", PluginKeys.relativeIds);
			request.putIntArray("r.l", PluginKeys.linearParamsLayouts);
			request.putIntArray("r.n", PluginKeys.linearParamsIds);
			request.putIntArray("r.o", PluginKeys.frameParamsLayouts);
			request.putIntArray("r.p", PluginKeys.frameParamsIds);
			request.putIntArray("r.r", PluginKeys.paddingLayouts);
			request.putIntArray("r.s", PluginKeys.paddingHIds);
			request.putIntArray("r.t", PluginKeys.paddingHValues);
			request.putIntArray("r.u", PluginKeys.paddingVIds);

			// RemoteView templates
			request.putInt("r.v",R.layout.remoteview_button);
			request.putInt("r.w",R.id.base_button );

			request.putInt("r.x", R.layout.remoteview_textview);
			request.putInt("r.y", R.id.base_textview);

			request.putInt("r.z",R.layout.remoteview_imagebutton);
			request.putInt("r.aa", R.id.base_imagebutton);

			request.putInt("r.ab", R.layout.remoteview_imageview);
			request.putIntArray("r.ac", PluginKeys.imageViewScaleIds);

			request.putInt("r.ad",R.layout.remoteview_analogclock);

			request.putInt("r.af",R.layout.remoteview_chronometer);
			request.putInt("r.ag", R.id.base_chronometer);

			request.putInt("r.ah",R.layout.remoteview_progressbar);
			request.putIntArray("r.ai", PluginKeys.progressBarIds);
			request.putIntArray("r.aj", PluginKeys.progressBarCoatIds);

			request.putInt("r.ak", R.layout.remoteview_ellipsize_textview);
			request.putInt("r.al", R.id.remoteview_ellipsize_textView);
			ret = 0;
		}
			break;
		// Requests 4097 and 4098 fill the same three kinds of fields for two notification layouts,
		// under the prefixes nt_1 and nt_2.
		case 4097:
			request.putInt("nt_1_layout", R.layout.remoteview_notification_1);
			request.putInt("nt_1_left_image2", R.id.remoteview_n1_left_image2);
			request.putInt("nt_1_right_view", R.id.remoteview_n1_framelayout);
			ret = 0;
			break;
		case 4098:
			request.putInt("nt_2_layout", R.layout.remoteview_notification_2);
			request.putInt("nt_2_left_image2", R.id.remoteview_n2_left_image2);
			request.putInt("nt_2_right_view", R.id.remoteview_n2_framelayout);
			ret = 0;
			break;
		default:
			ret = -4;
			break;
		}

		return ret;
	}

	public int handleBundleCall(int sourceId, int targetId, int request, Bundle params, Bundle result) {
		return -4;
	}

	public int handleShellCall(int sourceId, int action, PluginCallbackShell shell) {
		return -4;
	}

	public int handleShellCallWithTarget(int sourceId, int targetId, int request, int action, PluginCallbackShell shell) {
		return -4;
	}

	public int handleCallbackRegistration(int callerId, int pid, int type, PluginHandlerCallback callback) {
		int ret = -1;
		// A null callback is a caller dropping a registration it never made
		if (callback == null) {
			return 0;
		}

		// Type 1 registers and type 2 unregisters. The change is applied to the callbacks map
		// before forwarding, so the handler already sees it.
		int cbid = callback.getId();
		if (1 == type) {
			this.callbacks.put(cbid, callback);
		} else if (2 == type) {
			this.callbacks.remove(cbid);
		}

		PluginCallbackShell shell = new PluginCallbackShell(callback);
		// A callerId of -1 sends the call to handleShellCall with pid. Otherwise it goes to
		// handleShellCallWithTarget with source -1. In this class both return -4, so the change is
		// always undone and -4 is returned.
		if (callerId == -1) {
			ret = this.handleShellCall(pid, type, shell);
		} else {
			ret = this.handleShellCallWithTarget(-1, callerId, pid, type, shell);
		}

		// Undo the registration change on failure
		if (ret != 0) {
			if (1 == type) {
				this.callbacks.remove(cbid);
			} else if (2 == type) {
				this.callbacks.put(cbid, callback);
			}
		}

		return ret;
	}

	public int handleMessageCall(int sender, int receiver, int what, Message msg) {
		return -4;
	}

	public boolean isPluginActive(int id) {
		// This asks the store, not the cached infos.
		int state = this.store.getState(id);
		if (state == 2 || state == 3)
			return true;

		return false;
	}
	
	/**
	 * Start an activity required by plugin.
	 * 
	 * @param pid
	 * @param data extras passed to the activity, may be null
	 */
	public void startPluginActivity(int pid, Bundle data) {
		Intent intent = new Intent(this.context,DeskTopActivity.class);
		// Set flag
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		// Set data string
		Uri uri = Uri.parse("p.id:" + pid);
		intent.setData(uri);

		// Pass parameters if not null
		if (data != null) {
			intent.putExtras(data);
		}

		this.context.startActivity(intent);
	}

	public SharedPreferences getPluginPreferences(int id) {
		SharedPreferences ret = null;

		if (id < 0) {
			return ret;
		}

		// An even id shares the preferences of the preceding odd id
		String name = null;
		// For example, id 4 uses "3", id 5 uses "5" and id 0 uses "-1". A negative id returns
		// null.
		if ((id % 2) == 0) {
			name = "" + (id - 1);
		} else {
			name = "" + id;
		}
		ret = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);

		return ret;
	}

	public String buildKey(int id, String key) {
		// This is plain concatenation, so id 12 with key "k" gives "12k".
		return id + key;
	}
	
	public String getPluginDir(int id){
		String dir = null;
		// The directory is files/<id> under the app's files directory. The path is returned even
		// if mkdir fails.
		dir = this.context.getFilesDir()+File.separator + id;
		File f = new File(dir);
		if(!f.exists()){
			f.mkdir();
		}
		return dir;
	}

	// flag 2 clears the preferences, flag 4 the files of the plugin dir
	public void clearPluginData(final int id,final int flags) {
		// Flags may be combined. For example, 6 clears both the preferences and the files. commit
		// writes synchronously.
		if ((flags & 2)!=0) {
			final SharedPreferences preferences  = getPluginPreferences(id);
			if(preferences != null){
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				editor.commit();
			}
		}
		
		if ((flags & 4)!=0) {
			final String dir = getPluginDir(id);
			if(dir != null){
				final File f = new File(dir);
				if(f.exists()){
					final File[] files = f.listFiles();
					if(files != null){
						// Only direct children are deleted. File.delete fails on a non-empty
						// subdirectory, so nested contents remain.
						for(File file:files){
							file.delete();
						}
					}
				}
			}
		}
	}
	
	public void updateLocale(Locale locale){
		Collection<PluginEntry> plist = loadedPlugins.values();
		if(plist != null){
			Iterator<PluginEntry> i =  plist.iterator();
			while(i.hasNext()){
				PluginEntry p =  i.next();
				// Plugins without a plugin context, such as type 1 single-implementation plugins,
				// are skipped.
				if(p != null && p.pluginContext != null){
					Resources res = p.pluginContext.getResources();
					if(res != null){
						Configuration conf = res.getConfiguration();
						DisplayMetrics dm = res.getDisplayMetrics();
						conf.locale = locale;
						// Each plugin has its own Resources, so the new locale has to be pushed
						// into every one of them separately.
						res.updateConfiguration(conf, dm);
					}
				}
			}
		}
	}
}
