/*
 * Adapts the base UI ActivityLifeCycle to the share module's IActivityLifeCycle by forwarding
 * every call unchanged to the wrapped object. When the wrapped object is null, each call does
 * nothing and onBackPressed returns false.
 */
package com.dortefen.town.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.baseui.ActivityLifeCycleFactory.ActivityLifeCycle;
import com.dortefen.share.api.IActivityLifeCycle;

/**
 * IActivityLifeCycle代理类
 */
final class ActivityLifeCycleDelegate implements IActivityLifeCycle {

    /**
     * May be null; every method checks it before forwarding, so callers can wrap a missing
     * lifecycle without guarding it themselves.
     */
    private final ActivityLifeCycle delegate;

    /**
     * Package-private, so instances are created only from within this package.
     */
    ActivityLifeCycleDelegate(ActivityLifeCycle delegate) {
        this.delegate = delegate;
    }

    @Override
    public void init(Activity activity) {
        if (delegate != null) {
            delegate.init(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (delegate != null) {
            delegate.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void finish() {
        if (delegate != null) {
            delegate.finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (delegate != null) {
            delegate.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void backEvent() {
        if (delegate != null) {
            delegate.backEvent();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Passes through the delegate's answer; with no delegate it returns false.
        if (delegate != null) {
            return delegate.onBackPressed();
        }
        return false;
    }
}
