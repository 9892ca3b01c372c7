/*
 * Converts density-independent pixels to whole pixels, rounding to nearest.
 */
package com.dortefen.live.local;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dipToPx(Context context, float dp) {
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
