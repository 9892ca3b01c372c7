package com.dortefen.magicindicator.buildins;

import android.content.Context;

/**
 * Density helpers of the indicator views.
 */
public class UIUtil {

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
