/*
 * Subclass of QSLTextArrowItemView that adds only the one-argument constructor, so rows keep the
 * parent's look.
 */
package com.tencent.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;

import com.tencent.appbooster.uilib.components.item.QSLTextArrowItemView;

/** The category row of the app detail page. */
public class CustTextArrowItemView extends QSLTextArrowItemView {
	public CustTextArrowItemView(Context context) {
		super(context);
	}
}
