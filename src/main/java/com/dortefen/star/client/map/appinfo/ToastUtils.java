/*
 * Shows centered toasts in custom layouts, optionally with an icon drawn inline before the text.
 * The public show methods drop empty text and choose the long duration for texts of
 * MAX_SHORT_LENGTH characters or more. They then go through post helpers that display at once on
 * the main thread or post to a main-looper Handler from any other thread. showCustomToast works on
 * its own: it inflates the caller's layout and shows it on the calling thread.
 */
package com.dortefen.star.client.map.appinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 *
 * Toast 显示工具
 *
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so toasts requested from background threads are shown on the UI
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Text of 20 or more characters gets LENGTH_LONG and 19 or fewer gets LENGTH_SHORT.
     */
    private static final int MAX_SHORT_LENGTH = 20;

    /**
     * 显示带icon的Toast
     */
    private static void postIconToast(final Context context, final String content, final int duration,
                                      final int resId) {
        if (isMainThread()) {
            displayIconToast(context, content, duration, resId);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    displayIconToast(context, content, duration, resId);
                }
            });
        }
    }

    /**
     *
     * 显示带icon的Toast
     */
    private static void displayIconToast(final Context context, final String content, final int duration,
                                         final int resId) {
        if (context == null) {
            // The icon path ignores a null context; the simple displayToast path has no such
            // check.
            return;
        }
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        TextView txt = (TextView) view.findViewById(R.id.toastTip);
        // Only a positive id adds an icon, so the -1 passed by the showToast overloads picks the
        // text-only branch.
        if (resId > 0) { // icon进行展示
            txt.setText(buildIconText(context, content, resId));
            // The content follows the two spaces after the icon placeholder, so the view shows the
            // icon, a gap and then the text.
            txt.append(content);
        } else {
            txt.setText(content);
        }
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showIconToast(Context context, String content, int resId) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        postIconToast(context, content, content.length() >= MAX_SHORT_LENGTH ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT,
                resId);
    }

    public static void showToast(Context context, String content) {
        showIconToast(context, content, -1);
    }

    public static void showToast(Context context, int resId, int iconResId) {
        // The string resource is resolved first, so an empty string resource is dropped by
        // showIconToast like empty text.
        showIconToast(context, context.getResources().getString(resId), iconResId);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, -1);
    }

    private static void postToast(final Context context, final String content, final int duration) {
        if (isMainThread()) {
            displayToast(context, content, duration);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    displayToast(context, content, duration);
                }
            });
        }
    }

    private static void displayToast(Context context, String content, int duration) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_simple, null);
        TextView txt = (TextView) view.findViewById(R.id.toastTip);
        txt.setText(content);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showSimpleToast(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        postToast(context, content, content.length() >= MAX_SHORT_LENGTH ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * 通过系统的ImageSpan构造方式显示icon
     */
    private static SpannableString buildIconText(Context context, String content, final int resId) {
        // The first four characters are covered by the image span, and the two trailing spaces
        // leave a gap before the content.
        SpannableString spannableString = new SpannableString("icon  ");
        Drawable d = context.getResources().getDrawable(resId);
        // The width dimension is used for both sides, so the icon is drawn square.
        d.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.wbu_map_toast_icon_width),
                context.getResources().getDimensionPixelOffset(R.dimen.wbu_map_toast_icon_width));
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, "icon".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private static boolean isMainThread() {
        // True only when the current thread's looper is the main looper; threads without a looper
        // return null and count as background.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 展示自定义Toast
     */
    public static void showCustomToast(Activity activity, int layoutId, int textId, String text) {
        // A null activity is ignored; this method does not route to the main thread as the others
        // do.
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(layoutId, null);
        TextView txt = (TextView) layout.findViewById(textId);
        txt.setText(text);
        Toast toast = new Toast(activity);
        // Centered, then offset by 12 pixels in x and 20 in y.
        toast.setGravity(Gravity.CENTER, 12, 20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
