/*
 * setPieDegrees clamps the sweep and redraws. onDraw paints the remainder colour as a full circle,
 * then the cleaned colour as a wedge on top.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.appbooster.R;

/**
 * Pie of the cleaned share: a full circle with the cleaned degrees drawn over it from the top.
 */
public class PieChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float degrees = 0;

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * NaN and negative values draw nothing, Infinity and values over 360 a full pie.
     */
    public void setPieDegrees(float value) {
        // NaN is tested first because every comparison with NaN is false, so it would slip past
        // both bounds.
        if (Float.isNaN(value) || value < 0) {
            value = 0;
        } else if (value > 360) {
            value = 360;
        }
        degrees = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, centred: in a 200 by 100 view r is 50 and the circle spans x 50
        // to 150.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setColor(getResources().getColor(R.color.main_pie_left));
        canvas.drawOval(oval, paint);
        paint.setColor(getResources().getColor(R.color.main_pie_cleaned));
        // -90 starts at twelve o'clock and the sweep runs clockwise; with useCenter true, 90
        // degrees fills the top-right quarter.
        canvas.drawArc(oval, -90, degrees, true, paint);
    }
}
