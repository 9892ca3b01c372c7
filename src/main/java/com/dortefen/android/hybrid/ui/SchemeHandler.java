package com.dortefen.android.hybrid.ui;

import android.content.Context;

/**
 * 处理scheme URL
 */
public interface SchemeHandler {

    /**
     * 打开页面回调
     *
     * @param url scheme URL字符串
     */
    boolean onOpenPage(Context context, String url);

    /**
     * 打开应用回调
     *
     * @param url scheme URL字符串
     */
    boolean onOpenApp(Context context, String url);

    /**
     * 打开地图回调
     *
     * @param url scheme URL字符串
     */
    boolean onOpenMap(Context context, String url);
}
