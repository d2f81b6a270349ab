/*
 * Turns PackageManager and ActivityManager queries into AppInfo objects. Every lookup path,
 * whether installed packages, a single package or an APK file on disk, ends in fill, which reads
 * only the fields the caller's flags ask for, while pmFlags requests the matching extra data from
 * PackageManager. onCreate must run first, because every method uses the stored Context and
 * PackageManager. File scans walk directories recursively and parse each candidate through
 * getPackageInfoEx.
 */
package app.assistant;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.tmsecure.common.BaseManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AppManager's work over PackageManager and ActivityManager. flags are AppInfo's FLAG_ bits;
 * package name, app name and system flag are always filled.
 */
final class AppManagerImpl extends BaseManager {

	private Context mContext;
	private PackageManager packageManager;

	@Override
	public void onCreate(Context ctx) {
		// Every other method relies on these two fields being set here.
		mContext = ctx;
		packageManager = ctx.getPackageManager();
	}

	/**
	 * kind 1 gives the user apps, any other kind all installed apps.
	 */
	public ArrayList<AppInfo> getAppsByRange(int kind, int flags) {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (PackageInfo pi : packageManager.getInstalledPackages(pmFlags(flags))) {
			// Any kind other than 1 keeps every package, system ones included.
			if (kind == 1 && isSystem(pi)) {
				continue;
			}
			apps.add(fill(new AppInfo(), pi, flags));
		}
		return apps;
	}

	/**
	 * The installed apps named in filterFlags (all when null), sorted by name if asked.
	 */
	public ArrayList<AppInfo> queryApps(String[] filterFlags, boolean needSort, int flags) {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		// A null filter keeps every installed app; an empty array keeps none.
		List<String> wanted = filterFlags == null ? null : Arrays.asList(filterFlags);
		// Kind 2 returns all installed apps, system ones included.
		for (AppInfo app : getAppsByRange(2, flags)) {
			if (wanted == null || wanted.contains(app.getPackageName())) {
				apps.add(app);
			}
		}
		if (needSort) {
			Collections.sort(apps, new Comparator<AppInfo>() {
				public int compare(AppInfo a, AppInfo b) {
					// String.valueOf turns a null name into "null", so such apps sort among the
					// n's rather than throwing.
					return String.valueOf(a.getAppName()).compareToIgnoreCase(String.valueOf(b.getAppName()));
				}
			});
		}
		return apps;
	}

	/**
	 * null when the package is not installed.
	 */
	public AppInfo getPackageInfo(String packageName, int flags) {
		try {
			// pmFlags passes signature and permission requests on, so fill finds that data in the
			// PackageInfo.
			return fill(new AppInfo(), packageManager.getPackageInfo(packageName, pmFlags(flags)), flags);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The APK file at path, or null when it is no package.
	 */
	public AppInfo getPackageInfoEx(String path, int flags) {
		PackageInfo pi = packageManager.getPackageArchiveInfo(path, pmFlags(flags));
		if (pi == null) {
			return null;
		}
		// Archive info carries no source path; setting it lets loadLabel and loadIcon in fill read
		// the archive's own resources.
		if (pi.applicationInfo != null) {
			pi.applicationInfo.sourceDir = path;
			pi.applicationInfo.publicSourceDir = path;
		}
		AppInfo info = fill(new AppInfo(), pi, flags);
		File file = new File(path);
		info.setApk(true);
		info.setApkPath(path);
		// The size is the APK file's length in bytes, replacing any size fill set.
		info.setSize(file.length());
		info.setLastModified(file.lastModified());
		return info;
	}

	/**
	 * Only the signature and permission bits map to PackageManager flags; for example
	 * FLAG_SIGNATURE plus FLAG_ICON gives only GET_SIGNATURES.
	 */
	private static int pmFlags(int flags) {
		int pm = 0;
		if ((flags & AppInfo.FLAG_SIGNATURE) != 0) {
			pm |= PackageManager.GET_SIGNATURES;
		}
		if ((flags & AppInfo.FLAG_PERMISSIONS) != 0) {
			pm |= PackageManager.GET_PERMISSIONS;
		}
		return pm;
	}

	private static boolean isSystem(PackageInfo pi) {
		return pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * Fills info in place and returns it, so loadAppExtras can reuse an existing object.
	 */
	private AppInfo fill(AppInfo info, PackageInfo pi, int flags) {
		ApplicationInfo ai = pi.applicationInfo;
		info.setPackageName(pi.packageName);
		info.setSystem(isSystem(pi));
		if (ai != null) {
			info.setAppName(String.valueOf(ai.loadLabel(packageManager)));
		}
		// Fields that need ApplicationInfo are skipped when the package has none, leaving their
		// previous values.
		if ((flags & AppInfo.FLAG_UID) != 0 && ai != null) {
			info.setUid(ai.uid);
		}
		if ((flags & AppInfo.FLAG_ICON) != 0 && ai != null) {
			info.setIcon(ai.loadIcon(packageManager));
		}
		if ((flags & AppInfo.FLAG_VERSION) != 0) {
			info.setVersion(pi.versionName);
			info.setVersionCode(pi.versionCode);
		}
		// The size is the installed APK's length in bytes.
		if ((flags & AppInfo.FLAG_SIZE) != 0 && ai != null && ai.sourceDir != null) {
			info.setSize(new File(ai.sourceDir).length());
		}
		if ((flags & AppInfo.FLAG_SIGNATURE) != 0 && pi.signatures != null && pi.signatures.length > 0) {
			// Only the first signature's certificate is hashed.
			info.setSignatureCermMD5(md5(pi.signatures[0].toByteArray()));
		}
		if ((flags & AppInfo.FLAG_PERMISSIONS) != 0) {
			info.setPermissions(pi.requestedPermissions);
		}
		return info;
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Each byte becomes two lowercase hex digits, so the result is always 32
				// characters long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure yields null, and that null is stored as the certificate MD5.
			return null;
		}
	}

	public boolean isInstalled(String packageName) {
		// Flags 0 asks PackageManager for no extra data, the cheapest query.
		return getPackageInfo(packageName, 0) != null;
	}

	public void installApp(String path, Activity activity, int flags) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * path is the package name.
	 */
	public void uninstallApp(String path, Activity activity, int flags) {
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + path)));
	}

	public void removeFile(File path) {
		path.delete();
	}

	public String getAppLabel(String packageName) {
		AppInfo info = getPackageInfo(packageName, 0);
		// An uninstalled package gives an empty label, not null.
		return info != null ? info.getAppName() : "";
	}

	/**
	 * Only this app's own data can be cleared.
	 */
	public boolean clearAppData(String packageName) {
		// The && short-circuits, so any other package returns false without touching
		// ActivityManager.
		return mContext.getPackageName().equals(packageName) && activityManager().clearApplicationUserData();
	}

	public ArrayList<AppInfo> scanApkFiles(File rootPath, String[] extraTypes, boolean recursive, int flags) {
		return scanApkFilesEx(rootPath, extraTypes, recursive, flags, false);
	}

	/**
	 * Packages in the .apk files (and files ending in extraTypes) under rootPath.
	 */
	public ArrayList<AppInfo> scanApkFilesEx(File rootPath, String[] extraTypes, boolean recursive, int flags,
			boolean cachable) {
		ArrayList<AppInfo> apks = new ArrayList<AppInfo>();
		// listFiles returns null for a path that is no directory or cannot be read, so such a path
		// yields an empty list.
		File[] files = rootPath.listFiles();
		if (files == null) {
			return apks;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					// Subdirectories are always searched with recursive true, so the whole tree
					// below is covered.
					apks.addAll(scanApkFilesEx(file, extraTypes, true, flags, cachable));
				}
			} else if (isApkName(file.getName(), extraTypes)) {
				// Files whose name matches but that do not parse as a package are skipped.
				AppInfo info = getPackageInfoEx(file.getAbsolutePath(), flags);
				if (info != null) {
					apks.add(info);
				}
			}
		}
		return apks;
	}

	private static boolean isApkName(String name, String[] extraTypes) {
		// Case-insensitive: "Game.APK" matches, and each extra type is tested as a suffix of the
		// lowercased name.
		String lower = name.toLowerCase();
		if (lower.endsWith(".apk")) {
			return true;
		}
		if (extraTypes != null) {
			for (String type : extraTypes) {
				if (lower.endsWith(type.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	private ActivityManager activityManager() {
		return (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public void forceStopApp(String packageName) {
		activityManager().killBackgroundProcesses(packageName);
	}

	public void killApp(String packageName) {
		activityManager().killBackgroundProcesses(packageName);
	}

	/**
	 * System apps are protected.
	 */
	public boolean isProtected(String packageName) {
		AppInfo info = getPackageInfo(packageName, 0);
		return info != null && info.isSystem();
	}

	public AppInfo loadAppIcon(AppInfo info, int flags) {
		try {
			// An uninstalled package leaves the icon as it was.
			info.setIcon(packageManager.getApplicationIcon(info.getPackageName()));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}

	/**
	 * Fills the fields flags asks for from the installed package.
	 */
	public AppInfo loadAppExtras(AppInfo appInfo, int flags) {
		try {
			// A package that is no longer installed returns appInfo unchanged.
			fill(appInfo, packageManager.getPackageInfo(appInfo.getPackageName(), pmFlags(flags)), flags);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appInfo;
	}

	/**
	 * Whether the app is the preferred handler of some action.
	 */
	public boolean isDefaultApp(String packageName) {
		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		List<ComponentName> activities = new ArrayList<ComponentName>();
		// PackageManager fills both lists with this package's preferred-activity entries.
		packageManager.getPreferredActivities(filters, activities, packageName);
		return !activities.isEmpty();
	}

	/**
	 * -1 not installed, 0 installed with this version code, 1 installed older, 2 installed newer
	 * (the APK is an old version).
	 */
	public int getAppState(String packageName, int versionCode) {
		AppInfo info = getPackageInfo(packageName, AppInfo.FLAG_VERSION);
		if (info == null) {
			return -1;
		}
		int installed = info.getVersionCode();
		// Example: installed code 5 against versionCode 3 gives 2; installed 3 against 5 gives 1.
		return installed == versionCode ? 0 : (installed > versionCode ? 2 : 1);
	}
}
