/*
 * Small device helpers for the login pages: hiding and showing the soft keyboard, screen and
 * system-bar sizes, network state and a device id. The helpers that take a context or activity
 * return quietly, or 0 or "", when it is null.
 */
package com.dortefen.loginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtils {
    public static void hideSoftInputFromWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        // Needs a focused view for its window token; with nothing focused the keyboard is left as
        // is.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftInputFromWindow(Activity activity, android.os.IBinder token) {
        // Does nothing when the activity or token is null, so the view overload may pass a null
        // view or one without a window.
        InputMethodManager imm = activity == null ? null : (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static void hideSoftInputFromWindow(Activity activity, View view) {
        hideSoftInputFromWindow(activity, view == null ? null : view.getWindowToken());
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus first, so the input method attaches to this view before it is asked to show.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads an Android system dimension by name. The id is 0 when the system has no such resource,
     * and then 0 pixels comes back.
     */
    private static int dimen(Context context, String name) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /** A device id for statistics: the Android id (IMEI is not readable by apps). */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        // Returns the Settings.Secure Android id, or "" when the lookup gives null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
