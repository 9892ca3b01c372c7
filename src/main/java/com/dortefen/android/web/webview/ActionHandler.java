/*
 * Callback that receives a whole action URL string, once for each action dispatched to it.
 */
package com.dortefen.android.web.webview;

/**
 * 处理页面通过自定义协议（nativechannel://...）发来的action
 */
public interface ActionHandler {

    void handleAction(String url);
}
