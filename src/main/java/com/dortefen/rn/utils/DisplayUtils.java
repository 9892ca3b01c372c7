/*
 * Converts dp to pixels using the screen density; dip2px only forwards to dipToPx.
 */
package com.dortefen.rn.utils;

import android.content.Context;

/**
 * dp to px.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }
}
