/*
 * Base class for handlers of actions raised by the web page. It holds the page host and the
 * Fragment taken from it. Every listener callback is an empty default, so a subclass overrides
 * only the events it cares about. onActivityResult returns false, meaning not handled.
 */
package com.dortefen.android.hybrid.ui;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 统一处理webView回调中处理Action的基类
 */
public abstract class WebActionHandler<T extends ActionBean> extends ActionDealer<T> implements ActivityResultListener, LifecycleListener, WebPageListener {

    /**
     * 创建时从delegate获取的Fragment
     */
    protected Fragment mFragment;

    protected HybridPageHost mDelegate;

    /**
     * With a null delegate only an error is logged; mDelegate and mFragment both stay null, so
     * subclasses must check them.
     */
    public WebActionHandler(HybridPageHost delegate) {
        this.mDelegate = delegate;
        if (mDelegate != null) {
            mFragment = mDelegate.getFragment();
        } else {
            Logger.INSTANCE.e("WebView", "delegate should not be null");
        }
    }

    @Nullable
    public Fragment fragment() {
        // Asks the delegate on each call instead of returning the cached mFragment. This way it
        // returns whatever Fragment the host holds right now.
        return mDelegate != null ? mDelegate.getFragment() : null;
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

    /**
     * 默认的实现表明不处理该事件
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        return false;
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
