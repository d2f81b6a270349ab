/*
 * Finishes cleans through a lazily made singleton. For each task it drops the stored records of
 * that package and category, then prunes empty folders under the task path.
 */
package app.assistant;

import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao;

import java.io.File;
import java.util.List;

/**
 * Finishes category cleans: drops records whose files are gone and removes empty folders left
 * under the category path (the path itself stays).
 */
public class CleanEngine {
	private static CleanEngine instance;

	public static synchronized CleanEngine getInstance() {
		if (instance == null) {
			instance = new CleanEngine();
		}
		return instance;
	}

	public void addTasks(List<CleanTask> tasks) {
		if (tasks == null) {
			return;
		}
		CleanRecordDao dao = CleanRecordDao.getInstance(QQSecureApplication.getContext());
		for (CleanTask task : tasks) {
			dao.removeMissing(task.packageName, task.type2);
			if (task.path != null) {
				removeEmptyDirs(new File(task.path));
			}
		}
	}

	private static void removeEmptyDirs(File dir) {
		File[] children = dir.listFiles();
		// listFiles gives null for a missing path or a plain file, ending the walk there.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				removeEmptyDirs(child);
				// Children are pruned first, so a folder holding only empty folders empties and
				// then goes too. A folder with files stays, since delete removes only an empty
				// directory.
				child.delete();
			}
		}
	}
}
