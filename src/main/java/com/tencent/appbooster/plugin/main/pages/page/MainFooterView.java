/*
 * A LinearLayout that can be switched to take every touch aimed at its children, so they get
 * nothing while the switch is on.
 */
package com.tencent.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MainFooterView extends LinearLayout {
    /**
     * Set and cleared only by the two public methods; false by default.
     */
    private boolean interceptTouch;

    public MainFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableTouchIntercept() {
        interceptTouch = true;
    }

    public void disableTouchIntercept() {
        interceptTouch = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true claims the gesture for this view's own onTouchEvent; otherwise
        // LinearLayout's usual decision applies.
        return interceptTouch ? true : super.onInterceptTouchEvent(event);
    }
}
