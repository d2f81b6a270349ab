/*
 * Turns raw MotionEvents passed to onTouchEvent into a click, long-press, horizontal or vertical
 * drag, or fling, reported through TouchCallback. A single active pointer is tracked through a
 * small state machine. A down moves the detector to CLICKED and posts a delayed long-press check.
 * Moving beyond the touch slop switches to a drag state only if that axis is enabled. The up event
 * reports a click or fling and then resets. The Handler is created with no looper in the
 * constructor, so the detector must be built on a thread that has a Looper.
 */
package com.tencent.appbooster.plugin.ud.deskassistant.customview;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class TouchGestureDetector {

    public interface TouchCallback {
        public boolean canStartLongPress(int downX, int downY);

        public void onTouchDownAt(int downX, int downY);

        public void onClick(int downX, int downY);

        public void onDragStart();

        public void onDragHorizontal(int dx);

        public void onDragVertical(int dy);

        public void onDragEnd();

        public void onFling(float velocityX, float velocityY);

        public void onPointerChanged(int focalX, int focalY);

    }

    private enum TouchState {
        RESTING, CLICKED, LONGPRESSED, DRAGGING_HORIZONTALLY, DRAGGING_VERTICALLY,
        NON_ACTIVE_DRAG // Drag with a non active pointer.
    }

    private TouchCallback callback;

    /**
     * Stored squared so checkDragDirection can compare squared distances without a square root; a
     * slop of 8 px becomes 64.
     */
    private int touchSlopSquared;
    private long longPressDelay;

    // Instance state
    private TouchState state;
    private VelocityTracker velocityTracker;
    private boolean pointerActive = false;// Whether a pointer is being tracked
    private boolean horizontalDragEnabled;
    private boolean verticalDragEnabled;
    private int activePointerId;
    private int downX, downY;
    private int lastX, lastY;
    /**
     * Ensures onDragStart fires at most once per gesture; reset clears it.
     */
    private boolean dragStarted;

    private Handler mHandler;

    public TouchGestureDetector(TouchCallback callback, int touchSlopInPixels,
            long longPressDelayInMillis) {
        this.callback = callback;
        this.touchSlopSquared = touchSlopInPixels * touchSlopInPixels;
        this.longPressDelay = longPressDelayInMillis;
        state = TouchState.RESTING;
        mHandler = new Handler();
    }

    /**
     * A pointer missing from the event gives index -1 and leaves all state unchanged. Otherwise a
     * fresh VelocityTracker is obtained, which reset later recycles.
     */
    private void onTouchDown(MotionEvent ev, int pointerId) {
        int pointerIndex = ev.findPointerIndex(pointerId);

        if (pointerIndex != -1) {
            int x = (int) ev.getX(pointerIndex);
            int y = (int) ev.getY(pointerIndex);

            callback.onTouchDownAt(x, y);

            activePointerId = pointerId;
            pointerActive = true;

            downX = lastX = x;
            downY = lastY = y;
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(ev);
            state = TouchState.CLICKED;

            // Handle long-press.
            mHandler.postDelayed(longPressRunnable, longPressDelay);
        }
    }

    /**
     * onDragEnd is called on every reset, even when no drag began, so callbacks must tolerate it
     * without a preceding onDragStart.
     */
    private void reset() {
        mHandler.removeCallbacks(longPressRunnable);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        state = TouchState.RESTING;
        pointerActive = false;

        // We may have been dragging, we let the callback know the drag ended.
        dragStarted = false;
        callback.onDragEnd();
    }

    private void onTouchMove(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(activePointerId);

        if (pointerIndex != -1) {
            int x = (int) ev.getX(pointerIndex);
            int y = (int) ev.getY(pointerIndex);
            // Only CLICKED or NON_ACTIVE_DRAG can become a drag, so after a long-press, moves
            // never start a drag.
            if (state == TouchState.CLICKED || state == TouchState.NON_ACTIVE_DRAG) {
                checkDragDirection(x, y);
            }
            if (state == TouchState.DRAGGING_HORIZONTALLY) {
                // The delta is measured from the previous event, not from the down point; for
                // example, lastX 100 and x 112 give dx 12.
                int dx = x - lastX;
                notifyDragStart();
                callback.onDragHorizontal(dx);
                velocityTracker.addMovement(ev);

            } else if (state == TouchState.DRAGGING_VERTICALLY) {
                int dy = y - lastY;
                notifyDragStart();
                callback.onDragVertical(dy);
                velocityTracker.addMovement(ev);
            }

            // Updated on every move, even before a drag begins, so the first drag delta covers
            // only the last step and not the whole slop distance.
            lastX = x;
            lastY = y;
        }
    }

    // We are in multitouch mode, we have to check if we are dragging with one
    // of the pointer. If we are, we have to update the state of the gesture &
    // callback dragging, as we switch from the default pointer[0] to pointer[1].
    private void onPointerUp(MotionEvent ev) {
        int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        callback.onPointerChanged((int) ev.getX(pointerIndex), (int) ev.getY(pointerIndex));
        int pointerId = ev.getPointerId(pointerIndex);

        if (pointerActive && (pointerId == activePointerId)) {
            // The active pointer has been released !
            int newPointerIndex = (pointerIndex == 0 ? 1 : 0);
            int newId = ev.getPointerId(newPointerIndex);
            // Ends the current gesture and restarts it at the remaining pointer in CLICKED, so
            // further dragging must exceed the slop again from that pointer's position.
            reset();
            onTouchDown(ev, newId);
        }
    }

    private void onTouchUp(MotionEvent ev) {
        mHandler.removeCallbacks(longPressRunnable);

        switch (state) {
        case CLICKED:
            callback.onClick(downX, downY);
            reset();
            break;
        case DRAGGING_HORIZONTALLY:
        case DRAGGING_VERTICALLY:
            velocityTracker.addMovement(ev);
            // Units of 1000 give velocities in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);// no maxSpeed for velocity
            float xVelocity = velocityTracker.getXVelocity();
            float yVelocity = velocityTracker.getYVelocity();
            callback.onFling(xVelocity, yVelocity);

        // Drag cases fall through to here, so reset always follows onFling.
        case NON_ACTIVE_DRAG:
        default:
            reset();
            break;
        }

    }

    private void notifyDragStart() {
        if (!dragStarted) {
            callback.onDragStart();
            dragStarted = true;
        }
    }

    /**
     * For example, with slop 64 a move of dx 6, dy 6 gives 72 > 64, which leaves the slop; 36 is
     * not greater than 36, so the drag is treated as vertical. If that axis is disabled, the state
     * stays CLICKED while the long-press is cancelled, so a later up still reports a click.
     */
    private void checkDragDirection(int x, int y) {
        int distanceX = x - downX;
        int distanceY = y - downY;
        int distanceXSquared = distanceX * distanceX;
        int distanceYSquared = distanceY * distanceY;
        if (distanceXSquared + distanceYSquared > touchSlopSquared) {
            // informs that we are no more in a long press state.
            mHandler.removeCallbacks(longPressRunnable);
            if (distanceXSquared > distanceYSquared) { // Drag horizontally
                if(horizontalDragEnabled){
                    state = TouchState.DRAGGING_HORIZONTALLY;
                }
            } else { // Drag vertically
                if(verticalDragEnabled){
                    state = TouchState.DRAGGING_VERTICALLY;
                }
            }
        }
    }

    private Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            // Acts only if the gesture is still a plain press; if the callback declines, the state
            // stays CLICKED and the up event reports a click.
            if (state == TouchState.CLICKED) {
                if (callback.canStartLongPress(downX, downY)) {
                    state = TouchState.LONGPRESSED;
                }
            }
        }
    };

    /**
     * Always returns true, consuming every event.
     */
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            int pointerId = ev.getPointerId(0);
            onTouchDown(ev, pointerId);
            break;
        }

        // Additional pointers going down are ignored.
        case MotionEvent.ACTION_POINTER_DOWN:
            break;

        case MotionEvent.ACTION_MOVE:
            onTouchMove(ev);
            break;

        case MotionEvent.ACTION_UP:
            onTouchUp(ev);
            break;

        // A pointer went up; hand over to the remaining pointer if it was the active one.
        case MotionEvent.ACTION_POINTER_UP:
            onPointerUp(ev);
            break;

        // Clear the gesture on any other event (e.g. cancel).
        case MotionEvent.ACTION_CANCEL:
        default:
            reset();
            break;
        }
        return true;
    }

    /**
     * Only removes the pending long-press check; the gesture state is left unchanged.
     */
    public void cancelLongPress(){
        mHandler.removeCallbacks(longPressRunnable);
    }

    /**
     * Does nothing when idle, so onDragEnd is not sent for a gesture that never started.
     */
    public void cancelIfActive() {
        if (state != TouchState.RESTING) {
            reset();
        }
    }

    public boolean isDragging() {
        return state == TouchState.DRAGGING_HORIZONTALLY || state == TouchState.DRAGGING_VERTICALLY;
    }

    /**
     * Both drag flags start false, so no drag is detected until a setter enables an axis.
     */
    public void setHorizontalDragEnabled(boolean enable) {
        this.horizontalDragEnabled = enable;
    }

    public void setVerticalDragEnabled(boolean enable) {
        this.verticalDragEnabled = enable;
    }
}
