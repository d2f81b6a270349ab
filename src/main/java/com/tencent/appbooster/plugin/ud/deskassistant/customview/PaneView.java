/*
 * Lays out one child view per adapter item at the bounds the renderer computes, and draws them
 * only through the renderer. The renderer calls back drawPane for each pane. Touches never reach
 * the children: the gesture detector turns them into drags that scroll the view and into taps that
 * call performClick. On release, settle picks a row-aligned target and the dynamics animate
 * scrollY to it frame by frame. activePane marks the pane under a finger that is down and is
 * cleared on drag, click or rebuild.
 */
package com.tencent.appbooster.plugin.ud.deskassistant.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import app.assistant.PaneDynamics;
import app.assistant.PaneItem;
import app.assistant.PaneRendererFactory;

/**
 * One pane per adapter item, each showing the adapter's view for it, laid out and drawn by the
 * renderer of the factory it is given. A drag moves the panes up and down; on release the dynamics
 * bring them to rest on a row, farther along for a fling faster than the velocity threshold. A tap
 * on a pane that can be chosen clicks that pane's view; a tap that stops moving panes does not.
 */
public class PaneView extends ViewGroup implements PaneController, TouchGestureDetector.TouchCallback {

    // How far a fling carries the panes, in seconds of its release speed.
    private static final float FLING_SECONDS = 0.25f;

    private PaneListAdapter adapter;
    private PaneRenderer renderer;
    /**
     * Replaceable with setPaneDynamics; settle starts it and animationStep advances it.
     */
    private PaneDynamics dynamics = new PaneDynamics();
    /**
     * Defaults to 0, so until it is set every nonzero fling speed counts.
     */
    private int velocityThreshold;
    private final TouchGestureDetector gestureDetector;
    private final ArrayList<Pane> panes = new ArrayList<Pane>();
    private PaneItem activePane;
    private int paneHeight;
    private int contentHeight;
    private boolean dragging;
    private boolean animating;
    /**
     * True when the last down stopped moving panes; it blocks the highlight and the click of that
     * tap.
     */
    private boolean tapStoppedPanes;
    /**
     * Vertical speed from onFling, consumed and reset by onDragEnd.
     */
    private float releaseVelocity;
    private long lastFrameTime;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildPanes();
        }

        @Override
        public void onInvalidated() {
            rebuildPanes();
        }
    };

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            dynamics.update((now - lastFrameTime) / 1000f);
            lastFrameTime = now;
            animating = !dynamics.isAtRest();
            // While moving, the scroll follows the dynamics; once at rest it snaps exactly to the
            // target, so no rounding drift is left.
            scrollTo(0, Math.round(animating ? dynamics.getPosition() : dynamics.getTarget()));
            if (animating) {
                // Reposts itself each frame until the dynamics are at rest; onTouchDownAt removes
                // it to stop the panes where they are.
                postOnAnimation(this);
            }
        }
    };

    public PaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the system touch slop and long-press timeout; canStartLongPress returning false
        // means no long press is ever started.
        gestureDetector = new TouchGestureDetector(this, ViewConfiguration.get(context).getScaledTouchSlop(),
                ViewConfiguration.getLongPressTimeout());
        gestureDetector.setVerticalDragEnabled(true);
    }

    public void setPaneDynamics(PaneDynamics dynamics) {
        this.dynamics = dynamics;
    }

    public void setVelocityThreshold(int pixelsPerSecond) {
        velocityThreshold = pixelsPerSecond;
    }

    public void setRendererFactory(PaneRendererFactory factory) {
        renderer = factory.createRenderer(this);
        // Pane sizes and bounds come from the renderer, so a new renderer needs a new measure.
        requestLayout();
    }

    public void setAdapter(PaneListAdapter adapter) {
        // The observer is registered only once per adapter, but the panes are rebuilt on every
        // call.
        if (this.adapter != adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
            }
            this.adapter = adapter;
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuildPanes();
    }

    /**
     * Binds a pane to each item and takes the adapter's view for it, handing back the view the
     * pane of the same index and type had.
     */
    private void rebuildPanes() {
        // Child i always belongs to panes.get(i), so old views and their types are taken before
        // the panes are recycled.
        View[] oldViews = new View[getChildCount()];
        int[] oldTypes = new int[oldViews.length];
        for (int i = 0; i < oldViews.length; i++) {
            oldViews[i] = getChildAt(i);
            oldTypes[i] = panes.get(i).paneType;
        }
        // The in-layout variants skip a layout request per child; a single requestLayout follows
        // the loop.
        removeAllViewsInLayout();
        for (Pane pane : panes) {
            pane.recycle();
        }
        panes.clear();
        // The old active pane belonged to the recycled panes.
        activePane = null;
        int count = adapter == null ? 0 : adapter.getNumberOfPanes();
        for (int i = 0; i < count; i++) {
            Pane pane = Pane.obtain();
            adapter.bindPane(i, pane);
            panes.add(pane);
            // An old view is handed back only at the same index with the same pane type; otherwise
            // the adapter gets null and builds a new view.
            View convertView = i < oldViews.length && oldTypes[i] == pane.paneType ? oldViews[i] : null;
            addViewInLayout(adapter.getView(i, convertView, this), i, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    public List<Pane> getPanes() {
        return panes;
    }

    public int getPaneHeight() {
        return paneHeight;
    }

    public boolean isPanning() {
        return dragging || animating;
    }

    /**
     * Index of the pane under a point of the view, or -1.
     */
    public int paneIndexAt(int x, int y) {
        for (Pane pane : panes) {
            // Bounds are in content coordinates, so the current scroll is added to the view point.
            // For example, a tap at y 50 with scrollY 400 checks y 450.
            if (pane.bounds.contains(x + getScrollX(), y + getScrollY())) {
                return pane.paneIndex;
            }
        }
        return -1;
    }

    public void drawPane(Canvas canvas, Pane pane) {
        // Relies on paneIndex matching the child's position, as rebuildPanes adds child i for pane
        // i.
        drawChild(canvas, getChildAt(pane.paneIndex), getDrawingTime());
    }

    /**
     * The panes are as wide as the renderer makes them and as high as the tallest pane view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Sets the measured width first, with height 0, so it is already in place while the
        // renderer computes bounds below.
        setMeasuredDimension(width, 0);
        paneHeight = 0;
        contentHeight = getPaddingTop() + getPaddingBottom();
        if (renderer != null && !panes.isEmpty()) {
            Rect cell = new Rect();
            renderer.computePaneBounds(panes.get(0), cell);
            // All panes take the width of the first pane's bounds.
            int widthSpec = MeasureSpec.makeMeasureSpec(cell.width(), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                paneHeight = Math.max(paneHeight, getChildAt(i).getMeasuredHeight());
            }
            // A second pass makes every child exactly as tall as the tallest one measured without
            // a height limit.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(widthSpec, MeasureSpec.makeMeasureSpec(paneHeight, MeasureSpec.EXACTLY));
            }
            // Bounds are computed after paneHeight is final, so getPaneHeight returns the height
            // the views were measured with.
            for (Pane pane : panes) {
                renderer.computePaneBounds(pane, pane.bounds);
                // Content height is the lowest pane bottom plus bottom padding, and never less
                // than the vertical padding. For example, bottoms 300 and 600 with padding 10 give
                // 610.
                contentHeight = Math.max(contentHeight, pane.bounds.bottom + getPaddingBottom());
            }
        }
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (Pane pane : panes) {
            getChildAt(pane.paneIndex).layout(pane.bounds.left, pane.bounds.top, pane.bounds.right, pane.bounds.bottom);
        }
        // Content may have shrunk, so the scroll is pulled back into 0..maxScroll.
        scrollTo(0, Math.max(0, Math.min(getScrollY(), maxScroll())));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (renderer != null) {
            // super.dispatchDraw is not called: children appear only where the renderer draws them
            // through drawPane.
            renderer.drawPanes(canvas);
        }
    }

    private int maxScroll() {
        // For example, content 1000 high in a view 400 high can scroll 600; content shorter than
        // the view gives 0.
        return Math.max(0, contentHeight - getHeight());
    }

    // The pane views take no touches: every gesture is the pane view's.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Brings the panes to rest on the row nearest to where the release speed carries them.
     */
    private void settle(float velocity) {
        float position = getScrollY();
        if (Math.abs(velocity) < velocityThreshold) {
            // Slow releases carry no momentum: the panes settle on the row nearest to where they
            // are.
            velocity = 0;
        }
        float target = position + velocity * FLING_SECONDS;
        if (paneHeight > 0) {
            // For example, with scrollY 250, velocity 800 over a threshold of 500 and rows of 200:
            // 250 + 800 × 0.25 = 450, which rounds to row 2, so 400. At velocity 300 the target is
            // 250, which rounds to 200.
            target = Math.round(target / paneHeight) * paneHeight;
        }
        // The clamp also brings back a drag that pulled past either end.
        target = Math.max(0, Math.min(target, maxScroll()));
        dynamics.start(position, velocity, target);
        animating = !dynamics.isAtRest();
        if (animating) {
            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            postOnAnimation(animationStep);
        }
    }

    @Override
    public boolean canStartLongPress(int downX, int downY) {
        return false;
    }

    @Override
    public void onTouchDownAt(int downX, int downY) {
        // A down that interrupts an animation only stops it; the matching click is then ignored.
        tapStoppedPanes = animating;
        removeCallbacks(animationStep);
        animating = false;
        if (!tapStoppedPanes && renderer != null && renderer.hitTest(downX, downY)) {
            setActivePane(getPane(paneIndexAt(downX, downY)));
        }
    }

    @Override
    public void onClick(int downX, int downY) {
        int index = paneIndexAt(downX, downY);
        // The highlight set on the down is dropped whether or not the click goes through.
        setActivePane(null);
        // Looks the pane up by its paneIndex, which must equal its list position; disabled panes
        // are not clicked.
        if (!tapStoppedPanes && index >= 0 && renderer != null && renderer.isPaneEnabled(panes.get(index))) {
            getChildAt(index).performClick();
        }
    }

    @Override
    public void onDragStart() {
        dragging = true;
        setActivePane(null);
    }

    @Override
    public void onDragHorizontal(int dx) {
    }

    // Past either end the panes follow the finger at half speed.
    @Override
    public void onDragVertical(int dy) {
        int y = getScrollY() - dy;
        // For example, at scrollY 0 a dy of 40 would give -40, so the view moves only to -20;
        // settle later brings it back within range.
        scrollTo(0, y < 0 || y > maxScroll() ? getScrollY() - dy / 2 : y);
    }

    @Override
    public void onDragEnd() {
        dragging = false;
        // Negated because a downward finger speed scrolls the content up, as in onDragVertical.
        // The speed is 0 when no fling was reported for this gesture.
        settle(-releaseVelocity);
        releaseVelocity = 0;
    }

    @Override
    public void onFling(float velocityX, float velocityY) {
        // Only stored here; onDragEnd uses it to settle.
        releaseVelocity = velocityY;
    }

    @Override
    public void onPointerChanged(int focalX, int focalY) {
    }

    @Override
    public PaneItem getActivePane() {
        return activePane;
    }

    @Override
    public void setActivePane(PaneItem activePane) {
        this.activePane = activePane;
        invalidate();
    }

    @Override
    public PaneItem getLeftPane(int index) {
        return getPane(index - 1);
    }

    @Override
    public PaneItem getRightPane(int index) {
        return getPane(index + 1);
    }

    @Override
    public PaneItem getPane(int index) {
        // Returns null for indexes outside the adapter's range, so getLeftPane and getRightPane
        // give null at the ends.
        return adapter != null && index >= 0 && index < adapter.getNumberOfPanes() ? (PaneItem) adapter.getItem(index) : null;
    }
}
