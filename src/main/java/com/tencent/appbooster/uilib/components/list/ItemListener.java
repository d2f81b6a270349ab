package com.tencent.appbooster.uilib.components.list;

/**
 * Marker for what a list page hands its adapter; an ItemViewProvider also makes the row views.
 */
public interface ItemListener {
}
