package com.dortefen.views.picker.utils;

import android.content.res.Resources;

/**
 * dp to pixels with the screen's density, for code without a context at hand.
 */
public class DensityUtils {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
