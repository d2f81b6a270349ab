/*
 * Builds app-model records from an APK path and stamps each with an install status taken from the
 * shared app manager. loadAppInfo asks the manager for package details and falls back to
 * buildInfoFromFile when the query throws or returns null. It then wraps the result and passes it
 * through applyInstallState. The manager is looked up once, when the class is initialized, and
 * every call shares it.
 */
package app.assistant;

import com.tencent.tmsecure.common.ServiceLocator;

import java.io.File;

/**
 * APP信息辅助工具类
 * 
 * 
 */
public class AppInfoHelper {

	private static AppManager appService = ServiceLocator
			.getService(AppManager.class);
	
	/**
	 * 设置应用的安装状态
	 */
	public static void applyInstallState(com.tencent.appbooster.model.AppInfo appInfo) {
		// A missing or empty package name gets status 6 without querying the manager, which is the
		// case for records from buildInfoFromFile.
		if (appInfo.getPackageName() == null
				|| appInfo.getPackageName().equals("")) {
			appInfo.setStatus(6);
		} else {
			int containType = appService.getAppState(appInfo.getPackageName(),
					appInfo.getVersionCode());
			
			// An app state other than 0, 2 or -1 leaves the status as it was.
			if (containType == 0) {
				appInfo.setStatus(2);
			} else if (containType == 2) {
				appInfo.setStatus(9);
			} else if (containType == -1) {
				appInfo.setStatus(1);
			}
		}
	}
	
	/**
	 * 根据APK路径加载应用信息
	 * 
	 * @param path
	 *            APK路径
	 * 
	 * @return 应用信息
	 */
	public static com.tencent.appbooster.model.AppInfo loadAppInfo(String path,
			boolean isSignatureNeeded) {
		com.tencent.appbooster.model.AppInfo appInfo = null;
		AppInfo info = null;
		int queryMode = 73;
		if (isSignatureNeeded) {
			// With signatures requested, the mode is 73 | 4 = 77.
			queryMode |= 4;
		}
		try {
			info = appService.getPackageInfoEx(path, queryMode);
		} catch (Exception e) {
			e.getMessage();
		}
	
		if (info == null) {
			// 无法获取时，手动创建基本信息
			info = buildInfoFromFile(path);
		}
		if (info != null) {
			appInfo = new com.tencent.appbooster.model.AppInfo(info);
			applyInstallState(appInfo);
		}
		return appInfo;
	}
	
	/**
	 * 根据APK路径创建一个应用信息，只填充路径、名字和大小
	 * 
	 * @param path
	 *            APK路径
	 * @return 应用信息
	 */
	public static AppInfo buildInfoFromFile(String path) {
		AppInfo info = new AppInfo();

		File file = new File(path);

		if (file != null) {
			String fileName = file.getName();
			String name = fileName;

			if (fileName != null && !fileName.equals("")) {
				// Drops the last four characters, so game.apk gives the name game.
				name = fileName.substring(0, fileName.length() - 4);// 去掉.apk
			}

			info.setPackageName(null);
			info.setApkPath(path);
			info.setAppName(name);
			info.setSize(file.length());
			info.setApk(true);
		}
		return info;
	}
}
