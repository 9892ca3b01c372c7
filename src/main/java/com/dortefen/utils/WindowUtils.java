/*
 * Changes how the status bar looks and measures the navigation bar. setStatusBarMode tries the
 * MIUI and Flyme reflection hooks before the system light-status-bar flag, each of which does
 * nothing where unsupported, so one call covers several systems; setStatusBarTransparent lets
 * content extend under the bar.
 */
package com.dortefen.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status and navigation bar appearance. */
public class WindowUtils {

    /** Dark (true) or light status-bar icons through the system flag. */
    public static void setStatusBarDarkMode(Window window, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older systems are left
        // unchanged.
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the one bit changes and other visibility flags such as fullscreen layout are kept:
        // setting ORs the bit in, clearing ANDs with its complement.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Same as setStatusBarDarkMode, also on the vendor flags where present. */
    public static void setStatusBarMode(Window window, boolean dark) {
        setMiuiDarkText(window, dark);
        setFlymeDarkText(window, dark);
        setStatusBarDarkMode(window, dark);
    }

    /** Content drawn under a transparent status bar. */
    public static void setStatusBarTransparent(Window window, boolean transparent) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (transparent) {
            // The translucent flag would draw its own tinted scrim, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent colour set below to
            // take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Only LAYOUT_FULLSCREEN is removed; the window flags and the transparent colour set
            // earlier stay as they are.
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /** MIUI's dark status-bar text flag, by reflection; false where the system has none. */
    public static boolean setMiuiDarkText(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            // setExtraFlags takes a value and a mask: with dark the bit is set, otherwise 0 under
            // the same mask clears it.
            window.getClass().getMethod("setExtraFlags", int.class, int.class)
                    .invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Flyme's dark status-bar flag, by reflection; false where the system has none. */
    public static boolean setFlymeDarkText(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            java.lang.reflect.Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            java.lang.reflect.Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The changed field lives on the attributes object, so they must be set back on the
            // window to take effect.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // A resource id of 0 means the system defines no such dimension, and the height is then 0.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
