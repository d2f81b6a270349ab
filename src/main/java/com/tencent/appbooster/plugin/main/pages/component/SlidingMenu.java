/*
 * Stacks two full-size children: the menu view underneath and the page view on top. showMenuView
 * reveals the menu and animates the page left. hideMenuView animates the page back and hides the
 * menu once the slide ends. menuShowing is the shared state that both animations and the touch
 * interception read.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the page (center) over the menu (right). Showing the menu slides the center view left
 * by three quarters of the width; a tap on the moved center view slides it back.
 */
public class SlidingMenu extends FrameLayout {
    /**
     * Set with setRightView before showing the menu; showMenuView and hideMenuView do nothing
     * while either view is null.
     */
    private View rightView;
    private View centerView;
    private boolean menuShowing = false;
    private boolean slideEnable = true;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightView(View view) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        rightView.setVisibility(View.INVISIBLE);
        // Index 0 puts the menu below any child added later, so the page view covers it.
        addView(rightView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCenterView(View view) {
        if (centerView != null) {
            removeView(centerView);
        }
        centerView = view;
        addView(centerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenuView() {
        if (!slideEnable || rightView == null || centerView == null) {
            return;
        }
        menuShowing = true;
        rightView.setVisibility(View.VISIBLE);
        // On a 1000-pixel-wide view the page moves to -750, leaving its leftmost 250 pixels
        // visible over the menu.
        centerView.animate().translationX(-getWidth() * 0.75f).setDuration(250).start();
    }

    public void hideMenuView() {
        if (rightView == null || centerView == null) {
            return;
        }
        menuShowing = false;
        centerView.animate().translationX(0).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                // A showMenuView called during the slide back sets menuShowing again, so the menu
                // must stay visible when this ending runs.
                if (!menuShowing) {
                    rightView.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
    }

    public void setSlideEnable(boolean enable) {
        slideEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // While the menu shows, a touch on the moved page closes the menu instead of reaching it.
        if (menuShowing && ev.getAction() == android.view.MotionEvent.ACTION_DOWN
                && ev.getX() < getWidth() * 0.25f) {
            // The moved page covers only the left quarter, matching the 0.25 bound above; the
            // touch is consumed so the page never receives it.
            hideMenuView();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
