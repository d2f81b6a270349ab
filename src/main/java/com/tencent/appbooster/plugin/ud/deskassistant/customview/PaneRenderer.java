package com.tencent.appbooster.plugin.ud.deskassistant.customview;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Panes arrive as plain Object, so implementations cast to their own type. hitTest reports hits on
 * panes other than the active one.
 */
public interface PaneRenderer {

    /**
     * Compute the bounds of a pane.
     */
    public boolean computePaneBounds(Object pane, Rect bounds);

    /**
     * Render panes.
     */
    public boolean drawPanes(Canvas canvas);

    /**
     * Check if a pane is enabled.
     */
    public boolean isPaneEnabled(Object pane);

    /**
     * Check if currently panning.
     */
    public boolean isScrolling();

    /**
     * Check hit of another pane, rather than current active pane.
     */
    public boolean hitTest(int touchX, int touchY);
}
