/*
 * Both methods format a path's StatFs figures as free/total through SizeFormatter, e.g. "1.50
 * GB/16.00 GB".
 */
package app.assistant;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free and total space of the external storage and the data partition, as text.
 */
public class StorageInfo {

	public static String getSpaceInfo() {
		return spaceOf(Environment.getExternalStorageDirectory().getPath());
	}

	public static String getSecondSpaceInfo() {
		return spaceOf(Environment.getDataDirectory().getPath());
	}

	private static String spaceOf(String path) {
		try {
			StatFs fs = new StatFs(path);
			return SizeFormatter.formatSize(fs.getAvailableBytes(), false) + "/"
					+ SizeFormatter.formatSize(fs.getTotalBytes(), false);
		} catch (IllegalArgumentException e) {
			// A path that StatFs cannot read gives an empty string.
			return "";
		}
	}
}
