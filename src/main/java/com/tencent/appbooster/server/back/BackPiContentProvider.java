/*
 * Translates between the back provider's plugin URIs and the plain content URIs they wrap.
 * fromPluginUri unwraps a plugin URI and toPluginUri wraps a plain one. The last constructed
 * instance is kept for BackPiManager to register the plugins' providers on.
 */
package com.tencent.appbooster.server.back;

import android.net.Uri;

import com.tencent.appbooster.server.base.BasePiContentProvider;

/**
 * The plugin provider of the back process.
 */
public class BackPiContentProvider extends BasePiContentProvider {

	private static BackPiContentProvider instance;

	public BackPiContentProvider() {
		instance = this;
		processType = 1;
	}

	public static BackPiContentProvider getInstance() {
		return instance;
	}

	public static String getPluginUriPrefix() {
		return "content://" + getPluginAuthority() + "/";
	}

	public static String getPluginAuthority() {
		return "com.tencent.appbooster.server.back.BackPluginContentProvider";
	}

	@Override
	protected Uri fromPluginUri(Uri from) {
		String path = from.toString();
		if (!path.startsWith(getPluginUriPrefix())) {
			return null;
		}
		return Uri.parse("content://" + path.substring(getPluginUriPrefix().length()));
	}

	public static Uri toPluginUri(Uri to) {
		String path = to.toString();
		if (!path.startsWith("content://")) {
			return null;
		}
		return Uri.parse("content://" + getPluginAuthority() + "/" + path.substring(10));
	}
}
