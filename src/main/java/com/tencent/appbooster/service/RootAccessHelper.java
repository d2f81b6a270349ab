/*
 * Holds root-request status codes, a success/cancel callback interface and methods to request root
 * or start and stop a root check, which return without doing anything. findRootLauncherIntent asks
 * PackageManager for launcher activities and returns an Intent aimed at the first one whose class
 * name ends in ".Su" or ".su".
 */
package com.tencent.appbooster.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.tmsecure.common.PackageManagerHelper;

import java.util.List;

public class RootAccessHelper
{

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_SCANNING = 1;
	public static final int STATUS_FOUND = 2;
	public static final int STATUS_NOT_FOUND = 3;
	public static final int STATUS_RUNNING = 4;
	public static final int STATUS_DONE = 5;
	public static final int STATUS_ERROR = 6;

	public static void requestRootForPackage(Activity context, String pkgName, RootAccessCallback cb)
	{
	}

	public static void requestRootForType(Activity context, int type, RootAccessCallback cb)
	{
	}

	public static void requestRootWithCallback(Activity context, String pkgName, RootAccessCallback cb)
	{
	}

	public static void startRootCheck(Context context)
	{
	}

	public static void stopRootCheck(Context context)
	{
	}
	
	public static Intent findRootLauncherIntent(Context ctx)
	{
		// The same Intent is used for the query and then retargeted, so the returned Intent keeps
		// ACTION_MAIN and the launcher category.
		Intent temp = new Intent(Intent.ACTION_MAIN, null);
        temp.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager manager = ctx.getPackageManager();
        List<ResolveInfo> topics = PackageManagerHelper.queryIntentActivities(manager, temp, 0);
        for(ResolveInfo info : topics)
        {
        	// Case-sensitive suffix check: ".SU" does not match. The first match in query order
        	// wins, and null is returned when none matches.
        	if(info.activityInfo.name.endsWith(".Su") || info.activityInfo.name.endsWith(".su"))
        	{
        		temp.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        		temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        		return temp;
        	}
        }
		return null;
	}
	
	/**
	 * Given to the request methods above, none of which calls it.
	 */
	public static interface RootAccessCallback
	{
		public void onSuccess();
		public void onCancel();
	}

}
