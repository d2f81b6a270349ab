/*
 * A list page implements it to build its own rows; the adapter checks for it with instanceof.
 */
package com.tencent.appbooster.uilib.components.list;

import android.view.View;

import app.assistant.ItemData;

/**
 * Makes the row views of a list in place of ItemViewFactory.
 */
public interface ItemViewProvider extends ItemListener {
    int getViewTypeCount();

    View createView(ItemData data);
}
