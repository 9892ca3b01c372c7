/*
 * Makes an activity's status bar transparent and lets its content extend under it.
 */
package com.dortefen.live.local;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays a live screen out under a transparent status bar, content full screen.
 */
public final class LiveWindowHelper {
    private LiveWindowHelper() {
    }

    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would override the color set below, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The flags are ORed into the existing ones so that other UI settings stay. LAYOUT_STABLE
        // keeps the insets fixed when the bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
