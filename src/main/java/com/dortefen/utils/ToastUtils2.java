/*
 * Shows Android toasts through static helpers: the text overloads all end in showToast(context,
 * text, duration), while the view overload builds its own Toast; every path checks its input for
 * null first and then does nothing.
 */
package com.dortefen.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtils2 {

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context != null && text != null) {
            // The application context is used, so the toast holds no reference to the calling
            // activity.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    /** A toast showing the view, placed by gravity and offsets. */
    public static void show(Context context, View view, int duration, int gravity, int xOffset, int yOffset) {
        if (context == null || view == null) {
            return;
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        // A gravity of 0 means none was given and falls back to Gravity.CENTER, with the offsets
        // applied from there.
        toast.setGravity(gravity == 0 ? Gravity.CENTER : gravity, xOffset, yOffset);
        toast.show();
    }
}
