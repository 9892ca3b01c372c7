package com.dortefen.town.supportor.util2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

public class ThreadUtils {
    /**
     * 主线程handler
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * run a runnable in ui-thread.
     *
     * if current thread is ui-thread now, run it immediately,
     * otherwise, run it posting by the ui-thread handler.
     *
     * @param r runnable
     */
    public static void runOnUiThread(Runnable r) {
        // Null is ignored. On the main thread, r runs before this returns; elsewhere it is queued
        // and runs later.
        if (r != null) {
            if (isOnMainThread()) {
                r.run();
            } else {
                sMainHandler.post(r);
            }
        }
    }

    /**
     * check if current thread is main-thread
     * @return true for yes
     */
    public static boolean isOnMainThread() {
        // Loopers are compared, so a background thread that has its own Looper still counts as not
        // main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * check if current app is in the foreground
     *
     * @param context input Context
     * @return true for yes, false for no
     */
    public static boolean isAppForeground(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. On newer platforms this list may be limited to the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager != null ? activityManager.getRunningTasks(1) : null;
        ComponentName componentName = !CollectionUtils.isEmpty(tasksInfo) ? tasksInfo.get(0).topActivity : null;
        String packageName = componentName != null ? componentName.getPackageName() : null;
        // A null at any step differs from the app's package name, so the result is false.
        // The task list alone cannot tell background from foreground, so this process's importance
        // must also be foreground.
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return TextUtils.equals(packageName, context.getPackageName())
                && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
