/*
 * Converts dp to whole pixels, rounding to nearest: 15dp at density 2.5 gives 38px.
 */
package com.dortefen.views.picker.util;

import android.content.Context;

/**
 * Unit conversion of the pickers.
 */
public class ConvertUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
