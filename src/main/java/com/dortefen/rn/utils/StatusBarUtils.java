/*
 * Applies an RN page's status bar settings to its window in one call: background colour, icon
 * contrast, and whether the layout extends beneath the bar.
 */
package com.dortefen.rn.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of an RN page: colour, dark or light icons, and content drawn under it.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** An empty or bad colour keeps the current one. */
    public static void setStatusBar(Activity activity, String color, boolean darkMode, boolean underStatusBar) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // A status bar colour only takes effect when the window draws system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (!TextUtils.isEmpty(color)) {
            try {
                window.setStatusBarColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
            }
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // darkMode sets the light-status-bar flag, which gives dark icons for a light bar; false
        // clears the flag.
        flags = darkMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // LAYOUT_STABLE is added together with fullscreen layout, but it is not cleared when
        // underStatusBar is false.
        flags = underStatusBar ? flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(flags);
    }
}
