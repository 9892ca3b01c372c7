/*
 * Reads display metrics from the context's resources; getScreenWidth returns the current width in
 * pixels as those metrics report it.
 */
package com.dortefen.views.picker.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the pickers.
 */
public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }
}
