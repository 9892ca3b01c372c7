package com.dortefen.commons.crash;

import android.webkit.WebView;

/** Turns JavaScript error monitoring on or off for a WebView. */
public interface IJavaScriptCrashLiseneter {
    boolean setJSMonitor(WebView webView, boolean isOpen);
}
