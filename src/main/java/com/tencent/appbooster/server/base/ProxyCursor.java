/*
 * wrap returns null for a null cursor, so a query result can be wrapped without a check. close
 * closes the local cursor and then sends the delete; an exception from the delete is swallowed.
 */
package com.tencent.appbooster.server.base;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

/**
 * A cursor from a plugin provider; closing it also tells the provider to drop its side
 * ("<baseUri>/closecursor?<id>").
 */
public class ProxyCursor extends CursorWrapper {

	private final ContentResolver resolver;
	private final String baseUri;
	private final String cursorId;

	private ProxyCursor(Cursor cursor, ContentResolver resolver, String baseUri, String cursorId) {
		super(cursor);
		this.resolver = resolver;
		this.baseUri = baseUri;
		this.cursorId = cursorId;
	}

	public static Cursor wrap(Cursor cursor, ContentResolver resolver, String baseUri, String cursorId) {
		return cursor == null ? null : new ProxyCursor(cursor, resolver, baseUri, cursorId);
	}

	@Override
	public void close() {
		// The local close comes first, so it happens even when the resolver call fails.
		super.close();
		try {
			resolver.delete(Uri.parse(baseUri + "/closecursor?" + cursorId), null, null);
		} catch (Exception e) {
			// the provider is gone; nothing left to release
		}
	}
}
