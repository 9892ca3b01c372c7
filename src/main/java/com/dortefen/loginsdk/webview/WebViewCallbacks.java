package com.dortefen.loginsdk.webview;

/**
 * Page-load events of a LoginWebView.
 */
public class WebViewCallbacks {
    public interface WebCallback {
        /** A load failed. */
        void dispatchError();

        /** A page finished loading; hasError tells whether a load of it failed. */
        void dispatchFinish(boolean hasError);
    }
}
