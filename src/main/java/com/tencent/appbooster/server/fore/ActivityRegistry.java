/*
 * Holds process-wide static state for the foreground side: a registry of live activities keyed by
 * hash code and page id, a separately tracked activity list, the current activity, plugin context,
 * class loader, engine handle and a cached set of signing-certificate MD5 strings. Activities
 * enter through addActivity and leave through removeActivity or one of the finish methods, which
 * remove the map entry before calling finish. The map is a LinkedHashMap, so iteration follows
 * insertion order, and finishActivitiesAfter relies on that. The engine getters return their
 * values only while some activity is registered, and getCurrentActivity only while one is
 * registered or tracked.
 */
package com.tencent.appbooster.server.fore;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.base.SingleInstanceActivity;
import com.tencent.diffupdate.TccDiff;
import com.tencent.pluginsdk.PluginContext3;
import com.tencent.tmsecure.common.PackageUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import app.assistant.BasePage;

public class ActivityRegistry extends CrashGuard {
	static final boolean assertionsDisabled = !ActivityRegistry.class.desiredAssertionStatus();
	// 前台断言的签名列表
	private static HashSet<String> sSignatureMd5s = null;
	// 前台各个页面
	private static LinkedHashMap<Long, Activity> sActivityMap = new LinkedHashMap<Long, Activity>();
	/**
	 * -1 marks the id as not yet set; getPivId replaces it with a fixed value on its first call
	 * and returns that value from then on.
	 */
	private static int sPivId = -1;
	private static PluginContext3 sPluginInfo;
	private static ClassLoader sClassLoader;
	private static int sEngineId;
	private static BasePage sEngineInterface;

	// 当前正在展示的页面
	private static Activity sCurrentActivity;
	/**
	 * Kept apart from the keyed map and created lazily by trackActivity; a non-empty list alone is
	 * enough for getCurrentActivity to return the current activity.
	 */
	private static ArrayList<Activity> arrayList;

	public static int getPivId() {
		if (sPivId < 0) {
			sPivId = 7798785;
		}
		return sPivId;
	}

	public static HashSet<String> getSignatureSet() {
		String md5 = null;
		// The set is built once and cached; later calls return it without reading the package
		// again, and it is rebuilt only while it is null or empty.
		if (sSignatureMd5s == null || sSignatureMd5s.size() <= 0) {
			// 最多尝试三次
			int i = 3;
			while (i-- > 0) {
				try {
					// 添加签名证书
					PackageInfo info = PackageUtil.getPackageInfo(
							appContext.getPackageManager(), appContext.getPackageName(), PackageManager.GET_SIGNATURES);
					// Only the first signature is hashed; any exception here, such as an empty
					// signatures array, leads to a retry after 500 ms.
					md5 = getCertificateMd5(info.signatures[0]);
					break;
				} catch (Exception e) {
					String log = "getPiSignature, err: " + e.getMessage();
					try {
						Thread.sleep(500);
					} catch (InterruptedException ee) {
						// Do nothing
					}
				}
			}
			// If every attempt failed, md5 is still null; when the class's desired assertion
			// status is on this throws, otherwise null is added to the set.
			if (!assertionsDisabled && md5 == null) {
				throw new AssertionError();
			}
			if (sSignatureMd5s == null) {
				sSignatureMd5s = new HashSet<String>();
			}
			sSignatureMd5s.add(md5);
		}
		return sSignatureMd5s;
	}

	/**
	 * Parses the signature bytes as an X.509 certificate and hashes its encoded form; any failure
	 * yields null, and the stream is closed in every case.
	 */
	public static String getCertificateMd5(Signature signature) {
		String md5 = null;
		InputStream certStream = null;
		try {
			certStream = new ByteArrayInputStream(signature.toByteArray());
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			X509Certificate x509Cert = (X509Certificate) certificateFactory.generateCertificate(certStream);
			md5 = TccDiff.getByteMd5(x509Cert.getEncoded());
		} catch (Exception e) {
			String log = "getAppCertification, err: " + e.getMessage();
		} finally {
			if (certStream != null) {
				try {
					certStream.close();
				} catch (IOException e) {
					String log = "getAppCertification, err: " + e.getMessage();
				}
			}
		}
		return md5;
	}

	public static PluginContext3 getPluginInfo() {
		return sPluginInfo;
	}

	/**
	 * Copies each field into a registry-owned instance that is reused across calls, so reassigning
	 * fields on the caller's object later does not show here; null clears it.
	 */
	public static void setPluginInfo(PluginContext3 pluginInfo) {
		if (pluginInfo == null) {
			sPluginInfo = null;
		} else {
			if (sPluginInfo == null) {
				sPluginInfo = new PluginContext3();
			}
			sPluginInfo.context = pluginInfo.context;
			sPluginInfo.styleHelper = pluginInfo.styleHelper;
			sPluginInfo.inflater = pluginInfo.inflater;
			sPluginInfo.assets = pluginInfo.assets;
			sPluginInfo.resources = pluginInfo.resources;
			sPluginInfo.theme = pluginInfo.theme;
			sPluginInfo.classLoader = pluginInfo.classLoader;
		}
	}

	public static void setEngine(int engineId, BasePage engine) {
		sEngineId = engineId;
		sEngineInterface = engine;
	}

	/**
	 * Returns null whenever no activity is registered, even after setEngine was called, so callers
	 * must handle null.
	 */
	public static BasePage getEngineInterface() {
		return hasActivities() ? sEngineInterface : null;
	}

	/**
	 * -1 signals that no activity is registered.
	 */
	public static int getEngineId() {
		return hasActivities() ? sEngineId : -1;
	}

	public static void setClassLoader(ClassLoader classLoader) {
		sClassLoader = classLoader;
	}

	public static ClassLoader getClassLoader() {
		return sClassLoader;
	}

	public static void setCurrentActivity(Activity activity) {
		sCurrentActivity = activity;
	}

	public static Activity getCurrentActivity() {
		return (hasActivities() || hasTrackedActivities()) ? sCurrentActivity : null;
	}

	/**
	 * Because the key packs the hashCode with pivId, the same activity added under two ids gets
	 * two entries, while re-adding it with the same id replaces its entry.
	 */
	public static void addActivity(int pivId, Activity activity) {
		int id = activity.hashCode();
		sActivityMap.put(makeKey(id, pivId), activity);
	}

	/**
	 * Searches by value and removes only the first matching entry in insertion order; an activity
	 * registered under several ids keeps its other entries.
	 */
	public static void removeActivity(Activity activity) {
		long existsKey = -1;
		for (Long key : sActivityMap.keySet()) {
			if (sActivityMap.get(key).equals(activity)) {
				existsKey = key;
				break;
			}
		}
		if (existsKey != -1) {
			sActivityMap.remove(existsKey);
			String log = "remove activity: " + activity.toString();
		} else {
			String log = "remove activity but not found: " + activity.toString();
		}
	}

	public static boolean hasActivities() {
		return !sActivityMap.isEmpty();
	}

	/**
	 * Keeps the last matching key, so with several activities on one pivId the most recently
	 * inserted wins; with no match it looks up -1 and normally gets null.
	 */
	public static Activity findActivity(int pivId) {
		long existKey = -1;
		for (Long key : sActivityMap.keySet()) {
			if (keyToId(key) == pivId) {
				existKey = key;
			}
		}
		return sActivityMap.get(existKey);
	}

	/**
	 * Removing before finish means a later removeActivity call for the same activity finds nothing
	 * and only logs.
	 */
	private static void finishActivityByKey(long key) {
		Activity activity = sActivityMap.remove(key);
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Finishes only the last-inserted entry for pivId; when none matches, the lookup of -1
	 * normally removes nothing.
	 */
	public static void finishActivityOfId(int pivId) {
		long existsKey = -1;
		for (Long key : sActivityMap.keySet()) {
			if (keyToId(key) == pivId) {
				existsKey = key;
			}
		}
		finishActivityByKey(existsKey);
	}

	public static void finishAllActivities() {
		// Keys are copied first because finishActivityByKey removes from the map, and removing
		// while iterating keySet would throw ConcurrentModificationException.
		ArrayList<Long> keys = new ArrayList<Long>();
		for (Long key : sActivityMap.keySet()) {
			keys.add(key);
		}
		for (Long key : keys) {
			finishActivityByKey(key);
		}
	}

	/**
	 * Keeps the last entry registered with pivId; if no entry has that id, every registered
	 * activity is finished.
	 */
	public static void finishOthersExcept(int pivId) {
		long existsKey = -1;
		for (Long key : sActivityMap.keySet()) {
			if (keyToId(key) == pivId) {
				existsKey = key;
			}
		}
		ArrayList<Long> keys = new ArrayList<Long>();
		for (Long key : sActivityMap.keySet()) {
			if (key != existsKey) {
				keys.add(key);
			}
		}
		for (Long key : keys) {
			finishActivityByKey(key);
		}
	}

	/**
	 * Finishes the entries inserted after the last one with pivId, keeping that entry and earlier
	 * ones; e.g. order A(1), B(2), C(3) with pivId 2 finishes only C, and an absent pivId finishes
	 * nothing.
	 */
	public static void finishActivitiesAfter(int pivId) {
		ArrayList<Long> keys = new ArrayList<Long>();

		long afterKey = -1;
		for (Long key : sActivityMap.keySet()) {
			if (keyToId(key) == pivId) {
				afterKey = key;
			}
		}

		boolean afterFound = false;
		for (Long key : sActivityMap.keySet()) {
			if (afterFound) {
				keys.add(key);
			} else {
				if (key == afterKey) {
					afterFound = true;
				}
			}
		}
		for (Long key : keys) {
			finishActivityByKey(key);
		}
	}

	public static boolean finishSingleInstanceActivity() {
		// Comparing Class.toString() strings matches only that exact class, not subclasses; only
		// the first match in insertion order is finished.
		String clzName = SingleInstanceActivity.class.toString();
		long existsKey = -1;
		for (Long key : sActivityMap.keySet()) {
			if (sActivityMap.get(key).getClass().toString().equals(clzName)) {
				existsKey = key;
				break;
			}
		}
		if (existsKey != -1) {
			Activity activity = sActivityMap.remove(existsKey);
			if (activity != null) {
				activity.finish();
				return true;
			}
		}
		return false;
	}

	public static boolean isOnlySingleInstance() {
		// True only when exactly one entry is registered and its activity is exactly that class.
		if (sActivityMap.size() != 1) {
			return false;
		}
		String clzName = SingleInstanceActivity.class.toString();
		for (Long key : sActivityMap.keySet()) {
			if (sActivityMap.get(key).getClass().toString().equals(clzName)) {
				return true;
			}
		}
		return false;
	}

	// 高32位为页面hashCode，低32位为pivId
	private static long makeKey(int activityId, int pivId) {
		// Example: activityId 5 and pivId 7 give 5 * 2^32 + 7 = 21474836487, and keyToId casts it
		// back to 7; a negative pivId borrows from the high half, but the int cast still returns
		// it unchanged.
		return (((long) activityId) << 32) + pivId;
	}

	/**
	 * Truncation to the low 32 bits recovers pivId; the hashCode half is discarded.
	 */
	private static int keyToId(long key) {
		return (int) key;
	}

	public static void trackActivity(Activity activity) {
		if (arrayList == null) {
			arrayList = new ArrayList<Activity>();
		}
		arrayList.add(activity);
	}

	/**
	 * Removes one occurrence, and does nothing when the list was never created or is empty.
	 */
	public static void untrackActivity(Activity activity) {
		if (hasTrackedActivities()) {
			arrayList.remove(activity);
		}
	}

	private static boolean hasTrackedActivities() {
		return arrayList != null && !arrayList.isEmpty();
	}
}
