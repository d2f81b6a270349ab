/*
 * The nested StorageInfo is separate from the top-level class of that name. fillStorageInfo writes
 * the data partition's free bytes into a holder the caller supplies. getRootPaths lists external
 * storage only while it is mounted.
 */
package app.assistant;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the internal data partition.
 */
public class StorageUtil {

    public static class StorageInfo {
        public long availableBytes;
    }

    public static void fillStorageInfo(StorageInfo info) {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        info.availableBytes = fs.getAvailableBytes();
    }

    /** The mounted external storage roots. */
    public static java.util.List<String> getRootPaths() {
        java.util.List<String> roots = new java.util.ArrayList<String>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // Holds at most one path, and is empty when storage is not mounted.
        return roots;
    }
}
