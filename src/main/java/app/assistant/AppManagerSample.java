/*
 * Looks up the AppManager through ServiceLocator and calls most of its public methods in groups,
 * passing null, zero or empty-string arguments and discarding every result. When isDisabled() is
 * true, each of these calls returns a default value inside AppManager rather than reaching the
 * implementation object.
 */
package app.assistant;

import com.tencent.tmsecure.common.ServiceLocator;

public final class AppManagerSample {
    public void runDemo() {
        AppManager manager = ServiceLocator.getService(AppManager.class);
        // A non-null but empty string, so getPackageInfo and getPackageInfoEx receive "" rather
        // than null.
        String packageName = new String();
        int flags = 0;
        { // getPackageInfo sample
            manager.clearAppData(null);
            manager.getAppState(null, 0);
            manager.getAppsByRange(0, 0);
            manager.getPackageInfo(packageName, 0);
            // A fresh AppInfo has no keys set, so its getters return null, false or 0, except
            // getUid.
            manager.loadAppIcon(new AppInfo(), 0);
        }
        { // installApp sample
            manager.installApp(null, null, 0);
            manager.removeFile(null);
            manager.getAppLabel(null);
        }
        { // uninstallApp sample
            manager.uninstallApp(null, null, 0);
            manager.isProtected(null);
            manager.isDefaultApp(null);
            manager.killApp(null);
        }
        { // queryApps sample
            manager.scanApkFiles(null, null, false, 0);
            manager.queryApps(null, false, 0);
        }
        { // loadAppExtras sample
            manager.loadAppExtras(new AppInfo(), 0);
            manager.getPackageInfoEx(packageName, flags);
        }
    }
}
