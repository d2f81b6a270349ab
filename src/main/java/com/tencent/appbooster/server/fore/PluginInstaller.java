package com.tencent.appbooster.server.fore;

import com.tencent.appbooster.server.base.PluginStore;
import com.tencent.pluginsdk.IPiInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Installs plugin infos into the store and makes them available to the fore manager.
 */
public class PluginInstaller {

	private static PluginInstaller instance;

	public static synchronized PluginInstaller getInstance() {
		if (instance == null) {
			instance = new PluginInstaller();
		}
		return instance;
	}

	/**
	 * Marks every info installed (installState 2) and saves it. Returns 0.
	 */
	public int installAll(HashMap<Integer, IPiInfo> infos) {
		for (IPiInfo info : infos.values()) {
			info.installState = 2;
		}
		new PluginStore().saveInfos(infos.values(), 3);
		ForePiManager.init();
		((ForePiManager) ForePiManager.getInstance()).setAvailablePlugins(infos.keySet(), true);
		return 0;
	}

	/**
	 * A plugin file must exist before it is installed or updated; -9 otherwise.
	 */
	public int preparePlugin(int id, String path) {
		return (path != null && new File(path).exists()) ? 0 : -9;
	}

	/**
	 * Changes are "id:path" items: a plugin whose file is gone is removed, the others stay alive.
	 */
	public void resolveChanges(ArrayList<String> changes, ArrayList<Integer> removedIds, ArrayList<Integer> aliveIds) {
		if (changes == null) {
			return;
		}
		for (String item : changes) {
			String[] parts = item.split(":");
			if (parts.length != 2) {
				continue;
			}
			if (new File(parts[1]).exists()) {
				aliveIds.add(Integer.valueOf(parts[0]));
			} else {
				removedIds.add(Integer.valueOf(parts[0]));
			}
		}
	}
}
