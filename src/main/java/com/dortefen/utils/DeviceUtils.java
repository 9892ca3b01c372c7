/*
 * Delegates to DisplayUtils.dip2px, with the same rounding.
 */
package com.dortefen.utils;

import android.content.Context;

public class DeviceUtils {
    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
