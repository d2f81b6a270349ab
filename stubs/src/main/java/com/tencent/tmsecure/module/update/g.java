// Stand-in for the TMS SDK's file updater: downloads each UpdateInfo's url (S) into the app's files
// dir under its name (RY) and reports through the callback. Errors: -6051 connection, -6052 HTTP
// status.
package com.tencent.tmsecure.module.update;

import com.tencent.tmsecure.common.TMSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class g {
	private b progress;

	public void a(b listener) {
		progress = listener;
	}

	public boolean a(List<UpdateInfo> infos, c callback) {
		boolean ok = true;
		callback.EB();
		if (progress != null) {
			progress.e(536870912, 0, 0);
		}
		for (int i = 0; i < infos.size(); i++) {
			UpdateInfo info = infos.get(i);
			callback.a(info, 0);
			int err = download(info);
			ok &= err == 0;
			callback.b(info, err);
			if (progress != null) {
				progress.e(536870912, 0, (i + 1) * 100 / infos.size());
			}
		}
		callback.ED();
		return ok;
	}

	private int download(UpdateInfo info) {
		File dir = TMSApplication.getApplicaionContext().getFilesDir();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(info.S).openConnection();
			try {
				if (conn.getResponseCode() != 200) {
					return -6052;
				}
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(new File(dir, info.RY));
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				return 0;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return -6051;
		}
	}
}
