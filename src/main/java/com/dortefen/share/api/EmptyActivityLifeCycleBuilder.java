/*
 * Fallback builder that WubaShareInitializer uses when no lifecycle builder has been set. Each
 * newInstance call returns a new anonymous IActivityLifeCycle whose callbacks, from init through
 * finish, do nothing.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 默认实现
 *
 */
final class EmptyActivityLifeCycleBuilder implements IActivityLifeCycleInstanceBuilder {

    public EmptyActivityLifeCycleBuilder() {

    }

    @Override
    public IActivityLifeCycle newInstance() {

        // A new object is made on every call, but it holds no state, so the instances behave
        // identically.
        return new IActivityLifeCycle() {
            @Override
            public void init(Activity activity) {
                // noop
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                // noop
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                // noop
            }

            // The intent is not forwarded, so an activity that relies on this hook to launch
            // another one starts nothing.
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                // noop
            }

            @Override
            public void onResume() {
                // noop
            }

            @Override
            public void onPause() {
                // noop
            }

            @Override
            public void onStop() {
                // noop
            }

            @Override
            public void onDestroy() {
                // noop
            }

            // Returns false, which reports the back press as not handled by this lifecycle.
            @Override
            public boolean onBackPressed() {
                // noop
                return false;
            }

            @Override
            public void backEvent() {
                // noop
            }

            @Override
            public void finish() {
                // noop
            }
        };
    }
}
