package com.tencent.appbooster.uilib.components.item;

/**
 * The row view type list adapters and ItemModel use; the same as UpdatableItemView.
 */
public interface ItemView extends UpdatableItemView {
}
