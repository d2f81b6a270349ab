/*
 * Extends ScrollGroupPage; subclasses set overlay, and dismissOverlay takes it out of its parent
 * and forgets it.
 */
package com.tencent.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.assistant.ScrollGroupPage;

/**
 * A scrolling page of grouped rows under a header view, with an overlay (a password or register
 * view) that can be taken down again.
 */
public abstract class AppDetailBasePage extends ScrollGroupPage {
	protected View overlay;

	public AppDetailBasePage(Context context) {
		super(context);
	}

	public void setHeaderView(View view) {
		addHeaderView(view);
	}

	public void dismissOverlay() {
		// Removed only when its parent is a ViewGroup; the field is cleared either way, so a
		// second call does nothing.
		if (overlay != null && overlay.getParent() instanceof ViewGroup) {
			((ViewGroup) overlay.getParent()).removeView(overlay);
		}
		overlay = null;
	}
}
