/*
 * Contract the list adapters cast each row view to before binding it.
 */
package com.tencent.appbooster.uilib.components.item;

import app.assistant.ItemData;

/**
 * A row view that shows the state of its model.
 */
public interface UpdatableItemView {
    void updateView(ItemData data);
}
