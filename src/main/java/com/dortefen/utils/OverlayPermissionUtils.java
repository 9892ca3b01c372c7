/*
 * A singleton wrapper around Settings.canDrawOverlays and the system overlay settings screen.
 */
package com.dortefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The "draw over other apps" permission (debug overlays). */
public class OverlayPermissionUtils {
    private static final OverlayPermissionUtils INSTANCE = new OverlayPermissionUtils();

    public static OverlayPermissionUtils getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        // Settings.canDrawOverlays exists from API 23.
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user grants it. */
    public void requestPermission(Context context) {
        // The package: URI opens the settings page on this app's own entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
