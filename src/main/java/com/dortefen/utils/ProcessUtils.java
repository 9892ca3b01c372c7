/*
 * getProcessName resolves the current process name and caches it. isMainProcess and
 * isBackgroundProcess classify the process by the ':' that marks the app's secondary processes.
 */
package com.dortefen.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/** Which of the app's processes this is. */
public class ProcessUtils {
    /**
     * Set after each lookup; only a non-null value short-circuits later calls, so a null result is
     * looked up again.
     */
    private static String sProcessName;

    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        // From API 28 the name comes straight from Application.getProcessName.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null && context != null) {
            // Otherwise the running processes are scanned for this pid; a null list leaves the
            // name unset.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // The last fallback is the package name, which has no ':' and so counts as main.
        if (name == null && context != null) {
            name = context.getPackageName();
        }
        sProcessName = name;
        return name;
    }

    /** The process named after the package (no ":suffix"). */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // An unknown name counts as main; "com.x:push" is background and "com.x" is main.
        return name == null || !name.contains(":");
    }

    /** Any ":suffix" process of the app. */
    public static boolean isBackgroundProcess(Context context) {
        return !isMainProcess(context);
    }
}
