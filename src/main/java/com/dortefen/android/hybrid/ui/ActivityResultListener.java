package com.dortefen.android.hybrid.ui;

import android.content.Intent;

import com.dortefen.android.web.webview.WubaWebView;

/**
 * 与Activity的onActivityResult方法作用相同的监听器
 */
public interface ActivityResultListener {
    /**
     * 与Activity的onActivityResult方法作用相同
     *
     * @return 未处理该事件返回{@code false}，已处理返回{@code true}
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView);
}
