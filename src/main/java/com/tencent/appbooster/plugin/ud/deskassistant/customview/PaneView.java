package com.tencent.appbooster.plugin.ud.deskassistant.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.GridView;

import app.assistant.PaneDynamics;
import app.assistant.PaneRendererFactory;

/**
 * Grid of panes, one per adapter item. A fling slower than the velocity threshold stops where it
 * is; the dynamics' damping slows the others.
 */
public class PaneView extends GridView {

    private PaneRendererFactory rendererFactory;
    private int velocityThreshold;
    private VelocityTracker velocityTracker;

    public PaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaneDynamics(PaneDynamics dynamics) {
        setFriction(ViewConfiguration.getScrollFriction() * dynamics.getDamping());
    }

    public void setVelocityThreshold(int pixelsPerSecond) {
        velocityThreshold = pixelsPerSecond;
    }

    public void setRendererFactory(PaneRendererFactory factory) {
        rendererFactory = factory;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            velocityTracker.computeCurrentVelocity(1000);
            if (Math.abs(velocityTracker.getYVelocity()) < velocityThreshold) {
                smoothScrollBy(0, 0);
            }
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rendererFactory == null || !rendererFactory.isHiding()) {
            super.dispatchDraw(canvas);
        }
    }
}
