/*
 * Delegates to a new version checker from DaoFactory each time it is called.
 */
package app.assistant;

import com.tencent.appbooster.dao.DaoFactory;

/**
 * The main screen's one-time start-up task: records the installed version code.
 */
public class StartupHelper {

    public static void runStartupTask() {
        DaoFactory.newVersionChecker().checkAndSaveVersion();
    }
}
