/*
 * Reports whether an Activity is the root of its task and was started with the boolean extra
 * is_from_launchactivity set; a null context or a null intent gives false.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;

public class LaunchChecker {

    public static boolean isLaunchedFromLauncher(Context context) {

        if (context == null) {
            return false;
        }
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity ac = (Activity) context;
        if (ac.getIntent() == null) {
            return false;
        }
        if (!ac.isTaskRoot()) {
            return false;
        }

        return ac.getIntent().getBooleanExtra("is_from_launchactivity", false);
    }



}
