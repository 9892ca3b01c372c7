/*
 * Callback that is handed a WebView resource request to observe.
 */
package com.dortefen.android.web.webview;

import android.webkit.WebResourceRequest;

/**
 * 监控WebView发出的每个资源请求
 */
public interface IRequsetMonitor {

    void requsetWebRes(WebResourceRequest request);
}
