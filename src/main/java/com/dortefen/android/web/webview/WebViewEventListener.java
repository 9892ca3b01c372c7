/*
 * Callbacks a listener receives for a WubaWebView's page events: page start and finish, load
 * errors, resource loads, URL override decisions and request interception.
 */
package com.dortefen.android.web.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

public interface WebViewEventListener {

    boolean onReceivedError2(WubaWebView webView, int errorCode, String description, String failingUrl);

    boolean onPageStarted(WubaWebView webView, String url, Bitmap favicon);

    boolean shouldOverrideUrlLoading(WubaWebView webView, String url);

    WebResourceResponse shouldInterceptRequest(WubaWebView webView, String url);

    boolean onPageFinished(WubaWebView webView, String url);

    boolean onLoadResource(WubaWebView webView, String url);

}
