/*
 * Detects that an activity went to the background while it was on top and was later brought back
 * to the front. It shares two preference values across instances: the class name of the last
 * resumed activity and a "back by home" flag. The owner must call onResume and onStop from its own
 * lifecycle callbacks.
 */
package com.dortefen.utils;

import android.app.Activity;

import com.dortefen.commons.utils.PublicPreferencesUtils;

public class HomeBackWatcher {
    private final Activity mActivity;
    private final HomeBackListener listener;
    private final String activityClassName;

    public HomeBackWatcher(Activity activity, HomeBackListener _listener) {
        mActivity = activity;
        listener = _listener;
        activityClassName = activity.getClass().getName();
    }

    /**
     * Fires onReturnedFromHome only when the flag is set and this class was the last one resumed.
     * It then records this class as the top activity and clears the flag, so a later plain resume
     * does not fire again.
     */
    public void onResume() {
        String preActivityName = PublicPreferencesUtils.getTopActivityName();
        if (PublicPreferencesUtils.isBackByHome() && activityClassName.equals(preActivityName)) {
            listener.onReturnedFromHome();
        }
        PublicPreferencesUtils.saveTopActivityName(activityClassName);
        PublicPreferencesUtils.saveBackByHome(false);
    }

    /**
     * Finishing activities are skipped. The flag is set only while this class is still recorded as
     * top, which means no other watched activity has resumed since it did.
     */
    public void onStop() {
        if (!mActivity.isFinishing()) {
            String preActivityName = PublicPreferencesUtils.getTopActivityName();
            if (activityClassName.equals(preActivityName)) {
                listener.onSentToHome();
                PublicPreferencesUtils.saveBackByHome(true);
            }
        }
    }

    public interface HomeBackListener {
        void onReturnedFromHome();
        void onSentToHome();
    }
}
