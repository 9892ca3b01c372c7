/*
 * Two static navigation helpers: goHome starts this app's home action, and overrideTransition
 * applies activity transition animations.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Title: NavigationHelper
 * <p>
 * Description: 导航辅助类，包括跳转，动画的设置等
 * </p>
 */
public class NavigationHelper {

    /**
     * 跳转至门户/ 首页（启动模式为SingleTop时适用）
     */
    public static void goHome(Context context) {
        try {
            // The implicit intent is limited to this app's package. CLEAR_TOP with SINGLE_TOP
            // finishes activities above an existing home activity and delivers the intent to its
            // onNewIntent. Any failure, such as no matching activity, is swallowed.
            Intent intentHome = new Intent("com.dortefen.home.ACTION_HOME");
            intentHome.setPackage(context.getPackageName());
            intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intentHome);
        } catch (Exception ignored) {
        }
    }

    /**
     * 覆盖窗口切换动画
     */
    public static void overrideTransition(Context context, int enterAnim, int exitAnim) {
        // The cast throws ClassCastException when context is not an Activity; the null check below
        // only covers a null context.
        Activity activity = (Activity) context;
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
