/*
 * A tap calls the callback if one is set. The sweep has no animator: while animating, each onDraw
 * draws the line, moves the offset and schedules the next frame 40 ms later. Pausing only clears
 * the flag, so the next draw schedules no frame and shows no line. startTranslateAnimation puts
 * the line back at the top, restartTranslateAnimation resumes from where it stopped.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.appbooster.R;

/**
 * Round scan button with a line sweeping down through it while the animation runs. Its colour
 * follows the anime state (0 idle, 2 scanning, 3 cleaning, 5 done); a tap fires the callback.
 */
public class QScanView extends View {

    public interface ScanCallback {
        void onScanAction();
    }

    private ScanCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating = false;
    private int animeState = 0;
    /**
     * Pixels from the circle's top to the line; wraps at the diameter.
     */
    private float offset = 0;

    public QScanView(Context context) {
        super(context);
        init();
    }

    public QScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onScanAction();
                }
            }
        });
    }

    public void setCallBack(ScanCallback callback) {
        this.callback = callback;
    }

    public void startTranslateAnimation() {
        offset = 0;
        animating = true;
        invalidate();
    }

    public void pauseTranslateAnimation() {
        animating = false;
    }

    public void restartTranslateAnimation() {
        animating = true;
        invalidate();
    }

    public void setAnimeState(int state) {
        animeState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        int color;
        // States not listed, such as 1 or 4, use the idle colour.
        switch (animeState) {
            case 2:
                color = R.color.main_scan_scanning;
                break;
            case 3:
                color = R.color.main_scan_cleaning;
                break;
            case 5:
                color = R.color.main_scan_done;
                break;
            default:
                color = R.color.main_scan_idle;
                break;
        }
        paint.setColor(getResources().getColor(color));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        // The r > 0 test keeps a zero-sized view from taking a float remainder by zero, which
        // gives NaN.
        if (animating && r > 0) {
            paint.setColor(getResources().getColor(R.color.main_scan_line));
            float y = getHeight() / 2f - r + offset;
            canvas.drawRect(getWidth() / 2f - r, y, getWidth() / 2f + r, y + 4, paint);
            // 6 px per 40 ms frame, 150 px a second; with r 100 the offset runs 0, 6 to 198, then
            // wraps to 4.
            offset = (offset + 6) % (2 * r);
            postInvalidateDelayed(40);
        }
    }
}
