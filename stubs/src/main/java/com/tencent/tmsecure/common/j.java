// Stand-in for the TMS SDK's package helpers, short name of PackageManagerUtil.getPackageInfo.
package com.tencent.tmsecure.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class j extends PackageManagerUtil {

	public static PackageInfo c(PackageManager pm, String packageName, int flags)
			throws NameNotFoundException {
		return getPackageInfo(pm, packageName, flags);
	}
}
