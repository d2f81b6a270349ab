package com.tencent.appbooster.plugin.ud.deskassistant.customview;

import android.widget.ListAdapter;

/**
 * An Adapter providing the data which backs the panes. It also
 * provides a bindPane() method to bind the data to a Pane.
 */
public interface PaneListAdapter extends ListAdapter {

    /*
     * Binds the views in the Pane to the data backing this adapter.
     */
    void bindPane(int index, Pane pane);

    /*
     * Returns the number of panes this adapter will need to display.
     */
    int getNumberOfPanes();


    /*
     * Returns if a pane at a given index is selectable.
     */
    boolean isPaneSelectable(int index);
}
