/*
 * Login callback base that holds its activity weakly and offers two checks: whether that activity
 * is still usable, and whether a response carries code 101.
 */
package com.dortefen.hybrid;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

import java.lang.ref.WeakReference;

public class ActivityLoginCallback extends SimpleLoginCallback {
    WeakReference<Activity> mActivity;

    public ActivityLoginCallback(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    protected boolean activityValid() {
        // False when the reference is null, collected or finishing.
        return mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing();
    }

    protected boolean isSessionExpired(@Nullable LoginSDKBean loginResponse) {
        return loginResponse != null && loginResponse.getCode() == 101;
    }
}
