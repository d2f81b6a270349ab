/*
 * Adds a hidden badge in code, a 14dp square at the bottom right, and setChecked shows or hides
 * it. Children inflated from a layout are added after the constructor and would draw over the
 * badge, so onFinishInflate raises it again.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.appbooster.R;

/**
 * Frame around a card icon that shows a lock badge in its corner while checked (app locked).
 */
public class LockWrapperView extends FrameLayout {
    private ImageView lockBadge;

    public LockWrapperView(Context context) {
        super(context);
        init(context);
    }

    public LockWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        lockBadge = new ImageView(context);
        lockBadge.setImageResource(R.drawable.main_lock_badge);
        lockBadge.setVisibility(View.GONE);
        // 14dp in pixels: at density 3.0 it is 42 px.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        addView(lockBadge, new LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Keeps the badge above the icon that the layout adds.
        bringChildToFront(lockBadge);
    }

    /**
     * Only changes visibility; no checked state is kept.
     */
    public void setChecked(boolean checked) {
        lockBadge.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
