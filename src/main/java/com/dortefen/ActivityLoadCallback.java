/*
 * Bridges a load callback to the activity: when loading finishes, it has the activity build its
 * delegate from the bundle captured at construction.
 */
package com.dortefen;

import android.os.Bundle;

import com.mobpack.internal.LoadCallback;

class ActivityLoadCallback implements LoadCallback {

    final WuBaLpActivity activity;
    final Bundle bundle;

    ActivityLoadCallback(WuBaLpActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onLoaded() {
        activity.createDelegate(bundle);
    }

    @Override
    public void onLoadFailed() {

    }
}
