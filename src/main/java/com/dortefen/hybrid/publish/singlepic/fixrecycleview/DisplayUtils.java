package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.content.Context;

/**
 * dp to pixel conversion for the grid's spacing.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
