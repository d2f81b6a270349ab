/*
 * Rounds dip times the screen density to the nearest whole pixel; dipToPx and dp2px only forward
 * to dip2px.
 */
package app.assistant;

import android.content.Context;

/**
 * Converts dip values to pixels; dip2px, dipToPx and dp2px are one conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        // The cast truncates toward zero, so adding 0.5 with the sign of dip rounds half away from
        // zero: at density 1.5, 10 dip gives 15.5, so 15, and -3 dip gives -5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + (dip < 0 ? -0.5f : 0.5f));
    }

    public static int dipToPx(Context context, float dip) {
        return dip2px(context, dip);
    }

    public static int dp2px(Context context, float dip) {
        return dip2px(context, dip);
    }
}
