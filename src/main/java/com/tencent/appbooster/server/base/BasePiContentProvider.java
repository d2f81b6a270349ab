/*
 * Routes content provider calls to named sub-providers. Each query, getType, insert, delete and
 * update first maps the incoming URI with the subclass's fromPluginUri, then looks up a
 * sub-provider by the authority of the result and delegates to it. An unknown authority yields
 * null or 0 rather than an error. applyBatch instead uses each operation's URI as given. The
 * providers map is read and changed from binder threads, so every access locks on it.
 */
package com.tencent.appbooster.server.base;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The process's plugin provider. A plugin URI "content://<this>/<name>/<path>" is turned into
 * "content://<name>/<path>" and handed to the sub-provider added under that name.
 */
public abstract class BasePiContentProvider extends ContentProvider {

	public static int processType = -1;

	/**
	 * Keyed by the authority of the mapped URI, that is, the plugin name.
	 */
	private final HashMap<String, ContentProvider> providers = new HashMap<String, ContentProvider>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Attaches the sub-provider to this provider's context before it can receive calls; adding
	 * again under the same name replaces the earlier provider.
	 */
	public void addProvider(String name, ContentProvider provider) {
		synchronized (providers) {
			provider.attachInfo(getContext(), null);
			providers.put(name, provider);
		}
	}

	public void removeProvider(String name) {
		synchronized (providers) {
			providers.remove(name);
		}
	}

	/**
	 * May return null; providerOf then yields null and the call falls through to its empty result.
	 */
	protected abstract Uri fromPluginUri(Uri from);

	protected Uri resolveUri(Uri src) {
		return src;
	}

	private ContentProvider providerOf(Uri uri) {
		synchronized (providers) {
			// A null URI gives null here, so callers return null or 0.
			return uri == null ? null : providers.get(uri.getAuthority());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Uri u = fromPluginUri(uri);
		ContentProvider p = providerOf(u);
		return p == null ? null : p.query(u, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		Uri u = fromPluginUri(uri);
		ContentProvider p = providerOf(u);
		return p == null ? null : p.getType(u);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri u = fromPluginUri(uri);
		ContentProvider p = providerOf(u);
		return p == null ? null : p.insert(u, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Uri u = fromPluginUri(uri);
		ContentProvider p = providerOf(u);
		// Delete and update report 0 rows when no sub-provider matches.
		return p == null ? 0 : p.delete(u, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Uri u = fromPluginUri(uri);
		ContentProvider p = providerOf(u);
		return p == null ? 0 : p.update(u, values, selection, selectionArgs);
	}

	/**
	 * A PluginDBResolver batch: op 0 asserts the sub-provider by name ("author") and is passed; the
	 * others carry bare URIs "content://<name>/<path>" and run on that sub-provider.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		ContentProviderResult[] results = new ContentProviderResult[operations.size()];
		for (int i = 0; i < results.length; i++) {
			ContentProviderOperation op = operations.get(i);
			// Assert operations get a placeholder result with count 1 and are never evaluated, so
			// they cannot fail the batch.
			if (op.isAssertQuery()) {
				results[i] = new ContentProviderResult(1);
				continue;
			}
			// These URIs skip fromPluginUri, so they must already carry the sub-provider name as
			// authority.
			ContentProvider p = providerOf(op.getUri());
			if (p == null) {
				// An unknown authority stops the batch; operations already applied stay applied,
				// since nothing here undoes them.
				throw new OperationApplicationException("no provider for " + op.getUri());
			}
			// Passing results and i lets this operation's back-references resolve against earlier
			// results.
			results[i] = op.apply(p, results, i);
		}
		return results;
	}
}
