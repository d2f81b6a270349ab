/*
 * Subclass of UninstallRubbishPage that adds only its constructor, so both pages share one
 * behaviour.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;

/** The leftovers of removed apps, under its second page id. */
public class UninstallRemainPage extends UninstallRubbishPage {
	public UninstallRemainPage(Context context) {
		super(context);
	}
}
