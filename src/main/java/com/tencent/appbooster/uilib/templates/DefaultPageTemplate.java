/*
 * A page template without a title bar: the view given to addContentView is kept and returned as
 * the page root.
 */
package com.tencent.appbooster.uilib.templates;

import android.content.Context;
import android.view.View;

import app.assistant.PageTemplate;

/**
 * Template with no title: the page content is the root.
 */
public class DefaultPageTemplate extends PageTemplate {

	private View content;

	public DefaultPageTemplate(Context context) {
		super(context);
	}

	@Override
	protected void addContentView(View view) {
		content = view;
	}

	@Override
	protected View getRootView() {
		// Null until addContentView has run; a later call replaces the view returned here.
		return content;
	}
}
