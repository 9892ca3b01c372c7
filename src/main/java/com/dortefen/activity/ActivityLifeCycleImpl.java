/*
 * Lifecycle delegate used by the base activities. Every hook is empty except back handling, which
 * logs a back action or, when the activity is the last one, opens the home screen before
 * finishing. init must run first, since both back methods read the stored activity.
 */
package com.dortefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.ActivityLifeCycleFactory.ActivityLifeCycle;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.ActivityCheckUtils;

public class ActivityLifeCycleImpl implements ActivityLifeCycle {

    private Activity activity;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    @Override
    public void finish() {
    }

    @Override
    public void backEvent() {
        ActionLogUtils.writeActionLogNC(activity, "back", "back");
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the calling base activity the press was handled, so it skips the
        // system back behaviour.
        if (ActivityCheckUtils.isLastActivity(activity) == true) {
            ActivityUtils.startHomeActivity(activity);
            activity.finish();
            ActivityUtils.acitvityTransition(activity, 2130772069, 2130772074);
            return true;
        }
        return false;
    }
}
