package com.dortefen.magicindicator.buildins;

import android.content.Context;

/**
 * UIUtil under its shrunk name: a(context, dp) is dip2px.
 */
public class b extends UIUtil {

    public static int a(Context context, double dpValue) {
        return dip2px(context, dpValue);
    }
}
