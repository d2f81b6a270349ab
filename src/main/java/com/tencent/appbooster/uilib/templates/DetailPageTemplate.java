/*
 * Behaves exactly as DefaultPageTemplate: no title bar is added, and the supplied content view is
 * the root.
 */
package com.tencent.appbooster.uilib.templates;

import android.content.Context;

/** Template of the detail pages, which draw their own header: the content is the root. */
public class DetailPageTemplate extends DefaultPageTemplate {

	public DetailPageTemplate(Context context) {
		super(context);
	}
}
