package com.tencent.appbooster.plugin.ud.deskassistant.customview;

import app.assistant.PaneItem;

/**
 * Looks up panes by index and tracks the active one; what an index without a neighbour returns is
 * left to implementations.
 */
public interface PaneController {

    public PaneItem getActivePane();

    public void setActivePane(PaneItem activePane);
    /**
     * Returns a pane to the left of the pane with the given index.
     */
    public PaneItem getLeftPane(int index);

    /**
     * Returns a pane to the right of the pane with the given index.
     */
    public PaneItem getRightPane(int index);

    /**
     * Returns a pane with the given index.
     */
    public PaneItem getPane(int index);

}
