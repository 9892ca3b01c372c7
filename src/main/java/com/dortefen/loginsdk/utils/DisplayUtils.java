/*
 * Converts dip to pixels, rounded: 10 dip at density 2.75 gives 27.5 + 0.5, so 28.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dipToPx(Context context, float dip) {
        if (context == null) {
            return (int) dip;
        }
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
