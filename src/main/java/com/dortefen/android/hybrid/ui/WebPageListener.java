package com.dortefen.android.hybrid.ui;

/**
 * 与H5页面事件做绑定的监听器
 */
public interface WebPageListener {

    /**
     * 页面开始加载回调
     */
    void onWebPageLoadStart();

    /**
     * 页面加载结束回调
     */
    void onWebPageLoadFinish();

    /**
     * 页面跳转导致的回调
     */
    void onShouldOverrideUrlLoading();
}
