package com.dortefen.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.activity.ActivityLifeCycleImpl;

/**
 * Hands each base activity its lifecycle hooks. Every call builds a new ActivityLifeCycleImpl, so
 * no hook state is shared between activities.
 */
public class ActivityLifeCycleFactory {

    public static ActivityLifeCycle create() {
        return new ActivityLifeCycleImpl();
    }

    /**
     * Hooks the base activities call from their own lifecycle methods, after init(activity).
     */
    public interface ActivityLifeCycle {
        void init(Activity activity);

        void onCreate(Bundle savedInstanceState);

        void onSaveInstanceState(Bundle outState);

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void startActivityForResult(Intent intent, int requestCode);

        void finish();

        void backEvent();

        /**
         * @return true when the hook handled back and the activity skips its default handling
         */
        boolean onBackPressed();
    }
}
