/*
 * Hosts one page at a time inside an inflated frame and can scroll the inner content layout before
 * swapping to a new page. startPageAndUp records the next page, starts the Scroller and
 * invalidates. Each redraw calls computeScroll, which moves the layout to the current offset until
 * the scroll ends and then installs the pending page through startPage. The swap keeps the scroll
 * offset, so resetLayout must be called to bring the content back to zero.
 */
package com.tencent.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tencent.appbooster.R;

import app.assistant.ResourceHelper;

public class MainFrameView extends FrameLayout {

    private ViewGroup contentContainer;
    private View scrollLayout;
    private Scroller scroller;
    private boolean pendingPageSwitch;
    private View nextPage;

    public MainFrameView(Context context) {
        super(context);
        View v = ResourceHelper.getInstance().inflate(R.layout.main_frame_view, null);
        addView(v);
        contentContainer = (ViewGroup) v.findViewById(R.id.main_content);
        scrollLayout = v.findViewById(R.id.content_layout);
        scroller = new Scroller(context);
    }

    public void clearViews() {
        contentContainer.removeAllViews();
    }

    public void startPageAndUp(int value, View next) {
        nextPage = next;
        pendingPageSwitch = true;
        // Scrolls from 0 by value pixels on Y over the Scroller's default duration; a positive
        // value moves the content up.
        scroller.startScroll(0, 0, 0, value);
        invalidate();
    }

    public void startPage(View content) {
        // Clearing the flag here cancels a switch still pending from startPageAndUp, so the later
        // end of that scroll installs nothing.
        pendingPageSwitch = false;
        contentContainer.removeAllViews();
        contentContainer.addView(content);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // The inner content layout is scrolled, not this frame; invalidate keeps redraws
            // coming so this method runs again next frame.
            scrollLayout.scrollTo(0, scroller.getCurrY());
            invalidate();
        } else {
            // once the scroll-up has finished, show the pending page
            if (pendingPageSwitch && nextPage != null && scroller.isFinished()) {
                startPage(nextPage);
                nextPage = null;
                pendingPageSwitch = false;
            }
        }
    }

    public void resetLayout() {
        scrollLayout.scrollTo(0, 0);
    }
}
