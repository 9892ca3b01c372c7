/*
 * Base class for action controls that receive a CommonWebDelegate. It caches the delegate and its
 * fragment at construction. It supplies empty lifecycle and page-load callbacks and a false
 * activity-result callback, so subclasses override only what they need.
 */
package com.dortefen.android.hybrid.external;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.ui.ActivityResultListener;
import com.dortefen.android.hybrid.ui.LifecycleListener;
import com.dortefen.android.hybrid.ui.WebPageListener;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 内置Ctrl对外的接口
 *
 * @param <T> Ctrl对应的参数
 */
public abstract class RegisteredActionCtrl<T extends ActionBean> extends ActionCtrl<T> implements ActivityResultListener, LifecycleListener, WebPageListener {
    protected CommonWebDelegate mDelegate;
    protected Fragment mFragment;

    /**
     * A null delegate is logged through WebLogger rather than rejected, which leaves both
     * mDelegate and mFragment null.
     */
    public RegisteredActionCtrl(CommonWebDelegate delegate) {
        this.mDelegate = delegate;
        if (mDelegate != null) {
            this.mFragment = mDelegate.getFragment();
        } else {
            WebLogger.INSTANCE.e("WebView", "delegate should not be null");
        }
    }

    /**
     * Asks the delegate on each call instead of returning mFragment, so it reflects the delegate's
     * current fragment; it returns null when no delegate was given.
     */
    @Nullable
    public Fragment fragment() {
        return mDelegate != null ? mDelegate.getFragment() : null;
    }

    /**
     * Returns false by default; subclasses that handle a result override it.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        return false;
    }

    @Override
    public void onWebPageLoadStart() {

    }

    @Override
    public void onWebPageLoadFinish() {

    }

    @Override
    public void onShouldOverrideUrlLoading() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
