/*
 * Draws a section header over the top rows after the normal drawing pass, taken from a
 * PinnedItemListAdapter for the first visible row. The same view goes back to the adapter each
 * frame so it can be reused. It is then measured to the list width, laid out at the top and drawn.
 */
package com.tencent.appbooster.uilib.components.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * QListView that keeps the header of the top section pinned above the rows while they scroll
 * (with a PinnedItemListAdapter).
 */
public class QPinnedHeaderListView extends QListView {
    private View pinnedView;

    public QPinnedHeaderListView(Context context) {
        super(context);
    }

    public QPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof PinnedItemListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedItemListAdapter adapter = (PinnedItemListAdapter) getAdapter();
        // Converts to the adapter's own row numbering by subtracting header views such as a
        // refresh header; e.g. first visible 3 with 1 header gives row 2.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        // There is no pin while a header view is first, or while row 0 still sits fully at the
        // top, so the pin appears only once scrolling has begun.
        if (position < 0 || (position == 0 && getChildAt(0).getTop() >= 0)) {
            return;
        }
        pinnedView = adapter.getPinnedHeaderView(position, pinnedView, this);
        if (pinnedView == null) {
            return;
        }
        pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, getWidth(), pinnedView.getMeasuredHeight());
        pinnedView.draw(canvas);
    }
}
