/*
 * Receives row clicks; the item passed is the very model object the adapter bound to that row.
 */
package com.tencent.appbooster.uilib.components.item;

import app.assistant.ItemData;

/**
 * Called when a row is clicked, after the row has updated its model (a switch or check box has
 * already flipped the checked flag). position is 0 for the row, 1 for its button.
 */
public interface ItemClickListener {
    void onItemClick(ItemData item, int position);
}
