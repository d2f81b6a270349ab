/*
 * Turns touches on a 3x3 grid into an ordered list of distinct cells and draws them. A down event
 * clears the last pattern and calls inputStart, each move may add the cell under the finger
 * through cellAdd, and up reports passwordError or passwordDrawFinish with a copy of the cells.
 * The owner can turn the drawing red with setErrorState and block touches with setInputEnable. The
 * pattern stays drawn until the next down event or clearPattern.
 */
package com.tencent.appbooster.uilib.components.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern grid. Cells are numbered 0-8 row by row; a finished pattern is reported as the
 * string of its cell numbers, and one of fewer than four cells as an error.
 */
public class PatternView extends View {

    private static final int MIN_CELLS = 4;
    private PatternListener listener;
    private final List<Integer> cells = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inputEnable = true;
    private boolean error;

    public PatternView(Context context) {
        super(context);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPatternViewListener(PatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        cells.clear();
        error = false;
        invalidate();
    }

    public void setErrorState() {
        error = true;
        invalidate();
    }

    public void setInputEnable(boolean enable) {
        inputEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With input off or no listener the gesture is ignored; a false return on the down event
        // also stops later events of that gesture reaching this view.
        if (!inputEnable || listener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                listener.inputStart();
                addCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A copy, so the listener keeps its list after the next touch clears cells.
                List<Integer> drawn = new ArrayList<Integer>(cells);
                if (drawn.size() < MIN_CELLS) {
                    setErrorState();
                    listener.passwordError(drawn);
                } else {
                    StringBuilder encoded = new StringBuilder();
                    for (int cell : drawn) {
                        // Cell numbers are single digits, so e.g. cells 0, 4, 8, 5 become "0485".
                        encoded.append(cell);
                    }
                    listener.passwordDrawFinish(encoded.toString(), drawn);
                }
                break;
        }
        return true;
    }

    private void addCell(float x, float y) {
        float cw = getWidth() / 3f, ch = getHeight() / 3f;
        // A point past the right or bottom edge maps to index 3 and is dropped.
        int col = (int) (x / cw), row = (int) (y / ch);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return;
        }
        // Only the inner part of a cell counts, so a diagonal stroke does not catch its neighbours.
        float dx = x - (col + 0.5f) * cw, dy = y - (row + 0.5f) * ch;
        int num = row * 3 + col;
        // The hit circle has radius sqrt(cw*ch)/3, a third of a square cell's side; on 300x300 px
        // a touch must fall within about 33 px of a centre. Cells already taken are skipped, so
        // each cell appears once.
        if (dx * dx + dy * dy < cw * ch / 9 && !cells.contains(num)) {
            cells.add(num);
            listener.cellAdd(row, col, num);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 3f, ch = getHeight() / 3f;
        int on = error ? Color.RED : Color.rgb(33, 150, 243);
        // The stroke is a twelfth of the smaller cell side and the dot radius a sixth; lines are
        // drawn before the dots so the dots cover the line ends.
        paint.setStrokeWidth(Math.min(cw, ch) / 12);
        paint.setColor(on);
        for (int i = 1; i < cells.size(); i++) {
            int a = cells.get(i - 1), b = cells.get(i);
            canvas.drawLine((a % 3 + 0.5f) * cw, (a / 3 + 0.5f) * ch, (b % 3 + 0.5f) * cw, (b / 3 + 0.5f) * ch, paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setColor(cells.contains(i) ? on : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cw, (i / 3 + 0.5f) * ch, Math.min(cw, ch) / 6, paint);
        }
    }

    public interface PatternListener {
        public void cellAdd(int row, int col, int num);

        public void passwordDrawFinish(String encoded, List<Integer> cells);

        public void passwordError(List<Integer> cells);

        public void inputStart();
    }
}
