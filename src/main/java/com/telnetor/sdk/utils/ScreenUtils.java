/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.telnetor.sdk.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
