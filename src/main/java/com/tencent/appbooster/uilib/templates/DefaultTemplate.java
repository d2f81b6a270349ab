/*
 * Adds nothing to DefaultPageTemplate, so the content view is still the page root.
 */
package com.tencent.appbooster.uilib.templates;

import android.content.Context;

/** Another name for DefaultPageTemplate. */
public class DefaultTemplate extends DefaultPageTemplate {

	public DefaultTemplate(Context context) {
		super(context);
	}
}
