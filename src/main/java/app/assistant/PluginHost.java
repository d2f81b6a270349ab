package app.assistant;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.BaseThreadPool;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForeThreadPool;
import com.tencent.appbooster.service.TaskWatcher;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.tmsecure.common.ServiceLocator;
import com.tencent.tmsecure.module.update.UpdateInfo;
import com.tencent.tmsecure.module.update.UpdateManager;

import java.util.ArrayList;

/**
 * Plugin 115, the host's own services for other plugins: plugin infos, host data requests, the
 * host context and thread pool.
 */
public class PluginHost extends PluginBaseActivity {

	/**
	 * Set only in bindPlugin; stays null until the manager loads and binds plugin 115.
	 */
	private static PluginHost instance;

	private final SparseArray<IPiInfo> infoCache = new SparseArray<IPiInfo>();

	/**
	 * The host plugin, loaded through the manager on first use (its users reach it before any
	 * request to 115 has).
	 */
	public static PluginHost getInstance() {
		// With no manager, or before binding has happened, this returns null.
		if (instance == null && BasePiManager.getInstance() != null) {
			BasePiManager.getInstance().getPlugin(115);
		}
		return instance;
	}

	public static Activity getCurrentActivity() {
		return getHostActivity();
	}

	public static BasePage getCurrentPage() {
		return getPluginLayout();
	}

	@Override
	public void bindPlugin(PluginContext3 pluginContext) {
		super.bindPlugin(pluginContext);
		instance = this;
	}

	public Context getHostContext() {
		return ActivityRegistry.getContext();
	}

	/**
	 * Host data request ("plugin.request" in in), answered into out.
	 */
	public int request(Bundle in, Bundle out) {
		return BasePiManager.getInstance().fillRequestData(in, out);
	}

	public IPiInfo getPluginInfo(int id) {
		// The read runs inside the lock, so concurrent callers for any id wait on the one request.
		synchronized (infoCache) {
			if (infoCache.get(id) == null) {
				// A null info is stored as null and so read again on the next call.
				infoCache.put(id, readPluginInfo(id));
			}
			return infoCache.get(id);
		}
	}

	public void clearCache() {
		// Forces every later getPluginInfo to query the manager again.
		synchronized (infoCache) {
			infoCache.clear();
		}
	}

	private IPiInfo readPluginInfo(int id) {
		Bundle in = new Bundle();
		Bundle out = new Bundle();
		// Request code 3 with the plugin id is the info query that fillRequestData answers into
		// out.
		in.putInt("plugin.request", 3);
		in.putInt("p.id", id);
		request(in, out);
		// The class loader lets the Bundle unmarshal the IPiInfo parcelable; without it reading
		// the custom class can fail.
		out.setClassLoader(IPiInfo.class.getClassLoader());
		return out.getParcelable("plugin.info");
	}

	/**
	 * Adds (action 1) or removes (action 2) a listener of the top-task watcher (type 1).
	 */
	public void updateListener(int type, int action, PluginHandlerCallback listener) {
		// Only type 1, the top-task watcher, is handled; other types and actions are ignored.
		if (type != 1) {
			return;
		}
		if (action == 1) {
			TaskWatcher.getInstance().registerListener(listener);
		} else if (action == 2) {
			TaskWatcher.getInstance().unregisterListener(listener);
		}
	}

	public BaseThreadPool getThreadPool() {
		return ForeThreadPool.getInstance();
	}

	/**
	 * The network the app has: 2 Wi-Fi, 1 another one, 0 none.
	 */
	public int getMode() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected network other than Wi-Fi, such as mobile, gives 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	/**
	 * Tells the update observers of the config files a config update brought.
	 */
	public void sendUpdatedFiles(ArrayList<UpdateInfo> files) {
		UpdateManager manager = ServiceLocator.getService(UpdateManager.class);
		// Files are reported one by one in list order; a null list throws NullPointerException.
		for (UpdateInfo info : files) {
			manager.notifyUpdated(info);
		}
	}

	/**
	 * Todo 0x730001: a cloud command the back hands on (ForeService): an instruction object in
	 * "instr.key" runs, a command without one is the config update the cloud asks for, whose
	 * result comes back as 0x730106 and goes to the cloud. Todo 0x730005: the main screen's
	 * background load checks the config files and the cloud data.
	 */
	@Override
	public int handleEvent(Bundle in, Bundle out) {
		// A final alias so the runnable can read the bundle after handleEvent returns.
		final Bundle cmd = in;
		switch (in == null ? 0 : in.getInt("todo")) {
		case 7536641:
			// Returns 0 at once; the command runs later on the executor, so its outcome is not in
			// the return value.
			getExecutor().execute(new Runnable() {
				public void run() {
					Object instr = cmd.getSerializable("instr.key");
					if (instr instanceof BaseInstr) {
						((BaseInstr) instr).execute(getApplicationContext().getPackageName(), cmd.getInt("instr.idx"));
					} else {
						// A command with no instruction object starts a config update with -1, the
						// app name, true and the command bundle itself.
						ConfUpdateManager.getInstance().startUpdate(-1, hostName(), true, cmd, false);
					}
				}
			}, "PluginHost-cmd");
			return 0;
		case 7536645:
			// The background check starts a local update without a bundle, then asks for the cloud
			// data.
			ConfUpdateManager.getInstance().startUpdate(-1, hostName(), false, null, false);
			ConfUpdateManager.getInstance().fetchCloudUpdate();
			return 0;
		case 7536902: {
			// One result report becomes a single CmdItem with a single CmdResult, both carrying
			// the same instr.result.
			CmdItem item = new CmdItem();
			item.setCommand(in.getString("instr.id"));
			item.setAction(in.getInt("instr.idx"));
			item.setResult(in.getInt("instr.result"));
			ArrayList<CmdResult> results = new ArrayList<CmdResult>();
			results.add(new CmdResult(in.getInt("instr.seqid"), in.getInt("instr.result")));
			item.setResults(results);
			item.setPhase(in.getInt("instr.phase"));
			// Seconds since the epoch, narrowed to int.
			item.setTimestamp((int) (System.currentTimeMillis() / 1000));
			ArrayList<CmdItem> items = new ArrayList<CmdItem>();
			items.add(item);
			// The report's status is handed back as the event result.
			return TipsApi.getInstance().reportTips(new CmdRequest(items));
		}
		default:
			return super.handleEvent(in, out);
		}
	}

	private static String hostName() {
		return getApplicationContext().getString(R.string.app_name);
	}

	/**
	 * A request to a plugin of the back process, answered there.
	 */
	public int invokeAsync(int target, Bundle in, Bundle out) {
		// Forwards to the manager with this plugin's id as sender, the target id and mode 1.
		return BasePiManager.getInstance().handleBundleCall(pluginId, target, 1, in, out);
	}
}
