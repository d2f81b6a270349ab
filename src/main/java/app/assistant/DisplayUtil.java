/*
 * Forwards to DensityUtil.dip2px, so its half-away-from-zero rounding applies here too.
 */
package app.assistant;

import android.content.Context;

/** Another name for DensityUtil's conversion. */
public class DisplayUtil {

    public static int dipToPx(Context context, float dip) {
        return DensityUtil.dip2px(context, dip);
    }
}
