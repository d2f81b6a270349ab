/*
 * Draws nine dots in a 3x3 grid, coloured from a per-cell state that each setter changes before
 * redrawing. States 0, 1 and 2 index COLORS, and a cell number is its row times three plus its
 * column, as in PatternView.
 */
package com.tencent.appbooster.uilib.components.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Small 3x3 preview of the pattern being drawn: grey, blue for drawn cells, red for errors.
 */
public class PatternPasswordShortView extends View {

    private static final int[] COLORS = {Color.LTGRAY, Color.rgb(33, 150, 243), Color.RED};
    private final int[] state = new int[9];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternPasswordShortView(Context context) {
        super(context);
    }

    public PatternPasswordShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        resetPoint();
    }

    public void resetPoint() {
        Arrays.fill(state, 0);
        invalidate();
    }

    public void setAllError() {
        Arrays.fill(state, 2);
        invalidate();
    }

    public void setPointError(List<Integer> cells) {
        Arrays.fill(state, 0);
        for (int cell : cells) {
            // Each cell must be 0 to 8 or the array write throws; a duplicate just sets the same
            // cell again.
            state[cell] = 2;
        }
        invalidate();
    }

    /**
     * Marks one cell without clearing the others, so these calls add up as the pattern grows.
     */
    public void setPointRight(int cell) {
        state[cell] = 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 3f, ch = getHeight() / 3f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(COLORS[state[i]]);
            canvas.drawCircle((i % 3 + 0.5f) * cw, (i / 3 + 0.5f) * ch, Math.min(cw, ch) / 4, paint);
        }
    }
}
