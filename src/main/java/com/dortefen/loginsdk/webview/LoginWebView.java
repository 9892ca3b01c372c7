package com.dortefen.loginsdk.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.webview.bridge.BridgeWebView;

/**
 * The WebView of the login pages: shows loading while a page loads, reports load events, and
 * treats "wbpassport://" addresses as JS bridge calls.
 */
public class LoginWebView extends BridgeWebView {
    public static final String BRIDGE_SCHEME = "wbpassport://";
    private RequestLoadingView loadingView;
    private WebViewCallbacks.WebCallback webCallback;
    private boolean loadError;

    public LoginWebView(Context context) {
        super(context);
    }

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequestLoadingView(RequestLoadingView view) {
        this.loadingView = view;
    }

    public void setWebCallback(WebViewCallbacks.WebCallback callback) {
        this.webCallback = callback;
    }

    @Override
    public BridgeWebViewClient createWebViewClient() {
        return new BridgeWebViewClient() {
            @Override
            public boolean isBridgeUrl(String url) {
                return url != null && url.startsWith(BRIDGE_SCHEME);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared per load so an error from an earlier page is not reported for this one.
                loadError = false;
                if (loadingView != null) {
                    loadingView.stateToLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingView != null) {
                    loadingView.stateToNormal();
                }
                if (webCallback != null) {
                    webCallback.dispatchFinish(loadError);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (loadingView != null) {
                    // The error hides the loading overlay itself rather than waiting for
                    // onPageFinished.
                    loadingView.stateToNormal();
                }
                loadError = true;
                if (webCallback != null) {
                    webCallback.dispatchError();
                }
            }
        };
    }
}
