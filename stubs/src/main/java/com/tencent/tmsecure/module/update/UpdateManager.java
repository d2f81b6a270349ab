// Stand-in for the TMS SDK's update manager: keeps the observer of each module id and tells
// them of updated files.
package com.tencent.tmsecure.module.update;

import java.util.ArrayList;
import java.util.HashMap;

public final class UpdateManager {

	private final HashMap<Integer, UpdateListener> observers = new HashMap<Integer, UpdateListener>();

	public synchronized void addObserver(int moduleId, UpdateListener listener) {
		observers.put(moduleId, listener);
	}

	public synchronized void removeObserver(int moduleId) {
		observers.remove(moduleId);
	}

	public void notifyUpdated(UpdateInfo info) {
		ArrayList<UpdateListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<UpdateListener>(observers.values());
		}
		for (UpdateListener l : listeners) {
			l.onUpdated(info);
		}
	}
}
