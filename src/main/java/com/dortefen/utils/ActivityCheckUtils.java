/*
 * Decides whether backing out of a root activity should route to home, keeping the home and launch
 * screens out of that rule.
 */
package com.dortefen.utils;

import android.app.Activity;

/** Whether leaving a page would leave the app, so home should open instead. */
public class ActivityCheckUtils {
    private static final String HOME = "com.dortefen.star.client.center.StarCenterActivity";

    public static boolean isLastActivity(Activity activity) {
        // A null activity counts as not last, so shouldGoHome answers false for it.
        return activity != null && activity.isTaskRoot();
    }

    public static boolean shouldGoHome(Activity activity) {
        if (!isLastActivity(activity)) {
            return false;
        }
        String name = activity.getClass().getName();
        // Compared by exact class name, so subclasses of these home activities still go home.
        return !HOME.equals(name) && !ActivityClassNames.HOME_ACTIVITY.equals(name)
                && !ActivityClassNames.LAUNCH_ACTIVITY.equals(name);
    }

    public static boolean shouldBackToHome(Activity activity) {
        return shouldGoHome(activity);
    }
}
