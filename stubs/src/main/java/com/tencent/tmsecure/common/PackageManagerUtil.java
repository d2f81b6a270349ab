// Stand-in for the TMS SDK's package helpers: thin calls to PackageManager.
package com.tencent.tmsecure.common;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

public class PackageManagerUtil {

	public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
			throws NameNotFoundException {
		return pm.getPackageInfo(packageName, flags);
	}

	public static ServiceInfo getServiceInfo(PackageManager pm, ComponentName component, int flags)
			throws NameNotFoundException {
		return pm.getServiceInfo(component, flags);
	}

	public static ApplicationInfo getApplicationInfo(PackageManager pm, String packageName, int flags)
			throws NameNotFoundException {
		return pm.getApplicationInfo(packageName, flags);
	}

	public static Drawable getApplicationIcon(PackageManager pm, ApplicationInfo info) {
		return pm.getApplicationIcon(info);
	}

	public static List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intent, int flags) {
		return pm.queryIntentActivities(intent, flags);
	}
}
