/*
 * Caches screen size and density in static fields when init runs, and converts dp and sp to
 * pixels. dpToPx and scaleDp read the cached density, so both return 0 until init has been called
 * with a non-null context.
 */
package com.dortefen.live.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    public static int screenWidthDp;
    public static int screenHeightDp;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static void init(Context context){
        if(context == null){
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
        // Integer casts truncate. A 1080-pixel width at density 3.0 gives 360dp.
        screenWidthDp = (int) (screenWidth / displayMetrics.density);
        screenHeightDp = (int) (screenHeight / displayMetrics.density);
    }

    /**
     * 单位dp 转 单位像素
     * pixel = dp * (dpi / 160)
     * @param dp dp值
     * @return px数量
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int scaleDp(float dp) {
        int scale = screenWidthDp;
        // Scales against a 320dp-wide reference screen. On a 360dp screen, 16dp becomes 18dp
        // before it is converted to pixels.
        float width = scale == 320 ? dp : dp * scale / 320.0f;
        return dpToPx(width);
    }
}
