/*
 * Looks up the top activity of the first of this app's tasks through ActivityManager.getAppTasks,
 * answering "" rather than null.
 */
package com.dortefen.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class BasicConstants {
    /** The class name of this task's top activity, "" when unknown. */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return "";
        }
        // Only the first task is looked at, and its topActivity may be null.
        ComponentName top = tasks.get(0).getTaskInfo().topActivity;
        return top == null ? "" : top.getClassName();
    }
}
