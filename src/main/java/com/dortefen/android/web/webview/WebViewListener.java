/*
 * Callback reporting a view's new and previous scroll offsets.
 */
package com.dortefen.android.web.webview;

import android.view.View;

/**
 * SweetWebView滚动时的回调
 */
public interface WebViewListener {

    void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
