/*
 * A FrameLayout that can slide its own content out of view by scrolling itself. hide starts a
 * Scroller from 0 to minus the view's height. computeScroll then applies each offset on every
 * redraw until the scroll ends. A negative scroll Y draws the content lower, so it moves down by
 * the full height.
 */
package com.tencent.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.main.pages.component.SlideCardListView;

public class ScanResultWrapperView extends FrameLayout {
    private View slideView;
    private Scroller scroller;
    SlideCardListView.OnSlideListener listener;
    private Context mContext;

    public ScanResultWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ScanResultWrapperView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void init() {
        scroller = new Scroller(mContext);
        // At construction the layout has no children yet, so this lookup comes back null unless
        // the id is this view's own; hide repeats it.
        slideView = findViewById(R.id.slideview);
    }

    public void setListener(SlideCardListView.OnSlideListener listener) {
        this.listener = listener;
    }

    public void hide() {
        slideView = findViewById(R.id.slideview);
        // If the view has not been measured its height is 0, and nothing moves.
        scroller.startScroll(0, 0, 0, -getHeight());
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each offset is applied only while the Scroller still reports one, and invalidate asks
        // for the next frame. After the last frame the view stays at the final scroll position.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (this.listener != null) {
                SlideCardListView.OnSlideListener listener = this.listener;
                scroller.getCurrY();
            }
            invalidate();
        }
    }
}
