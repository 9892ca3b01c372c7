/*
 * Converts dp to whole pixels with the screen density, rounding half up: 3dp at density 1.5 gives
 * 4.5 + 0.5 = 5.
 */
package com.dortefen.live.utils;

import android.content.Context;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
