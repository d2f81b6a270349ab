/*
 * Keeps installed plugin infos in a static map that is loaded once from a parcel-marshalled file.
 * Reads return copies made by parceling, so callers never hold the stored objects; saveInfos
 * merges its list and then rewrites the whole file. Instance methods synchronize on their
 * PluginStore, and the lazy load on the class.
 */
package com.tencent.appbooster.server.base;

import android.os.Parcel;

import com.tencent.pluginsdk.IPiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The installed plugin infos, kept in the files dir ("pi_infos.dat"). Mode 0 selects the infos a
 * fore manager loads (pid 0 or 2), mode 1 those of the back (pid 1 or 2), any other mode all.
 */
public class PluginStore {

	private static HashMap<Integer, IPiInfo> infos;

	private static File file() {
		return new File(CrashGuard.getContext().getFilesDir(), "pi_infos.dat");
	}

	private static synchronized HashMap<Integer, IPiInfo> infos() {
		// Loaded once per process; later changes to the file are not read. A missing file leaves
		// the map empty.
		if (infos == null) {
			infos = new HashMap<Integer, IPiInfo>();
			File f = file();
			if (f.exists()) {
				Parcel p = Parcel.obtain();
				try {
					// The file is read into a buffer of its size and unmarshalled; a failure
					// anywhere leaves the map empty.
					byte[] data = new byte[(int) f.length()];
					FileInputStream in = new FileInputStream(f);
					in.read(data);
					in.close();
					p.unmarshall(data, 0, data.length);
					p.setDataPosition(0);
					for (IPiInfo info : p.createTypedArrayList(IPiInfo.CREATOR)) {
						infos.put(info.id, info);
					}
				} catch (Exception e) {
					// unreadable file: nothing installed
				} finally {
					p.recycle();
				}
			}
		}
		return infos;
	}

	/**
	 * Writing to and reading back from a Parcel gives a copy as deep as writeToParcel covers.
	 */
	private static IPiInfo copy(IPiInfo info) {
		Parcel p = Parcel.obtain();
		info.writeToParcel(p, 0);
		p.setDataPosition(0);
		IPiInfo ret = IPiInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return ret;
	}

	public synchronized IPiInfo getInfo(int id) {
		IPiInfo info = infos().get(id);
		return info == null ? null : copy(info);
	}

	public synchronized ArrayList<IPiInfo> queryInfos(int mode, int flags) {
		ArrayList<IPiInfo> ret = new ArrayList<IPiInfo>();
		for (IPiInfo info : infos().values()) {
			// pid 2 passes every mode; e.g. mode 0 skips pid 1, mode 1 skips pid 0, and mode 5
			// returns all. flags is not consulted.
			if ((mode == 0 && info.pid == 1) || (mode == 1 && info.pid == 0)) {
				continue;
			}
			ret.add(copy(info));
		}
		return ret;
	}

	public synchronized void saveInfos(Collection<IPiInfo> list, int mode) {
		// An info whose id is stored replaces it; all others stay, so the file holds the union.
		// mode is not consulted.
		for (IPiInfo info : list) {
			infos().put(info.id, copy(info));
		}
		Parcel p = Parcel.obtain();
		try {
			p.writeTypedList(new ArrayList<IPiInfo>(infos().values()));
			FileOutputStream out = new FileOutputStream(file());
			out.write(p.marshall());
			out.close();
		} catch (Exception e) {
			// kept in memory
		} finally {
			p.recycle();
		}
	}

	public synchronized int getState(int id) {
		IPiInfo info = infos().get(id);
		// Unknown ids report state 0.
		return info == null ? 0 : info.state;
	}
}
