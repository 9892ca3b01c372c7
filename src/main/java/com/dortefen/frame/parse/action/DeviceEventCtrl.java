/*
 * Records JavaScript callback names that the page registers for device events, keyed by event
 * type, and later invokes them. handleDeviceEvent stores or overwrites the name for a type.
 * execShow and execGoback look up the page-show and back-key entries and run the named function
 * with no arguments in the given web view. clearGoBack and clear remove entries, so later lookups
 * find nothing and run nothing.
 */
package com.dortefen.frame.parse.action;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.DeviceEventBean;
import com.dortefen.frame.parse.parses.DeviceEventParser;

import java.util.HashMap;

/**
 * 
 * @description 设备事件处理ctrl
 * 
 */
public class DeviceEventCtrl extends ActionDealer {
    /**
     * 页面显示回调Event
     */
    private static final String PAGE_SHOW_EVENT = "pageshow";

    /**
     * 硬件返回键事件
     */
    private static final String GO_BACK_EVENT = "goback";
    
    /**
     * Maps each event type to a callback function name, one entry per type.
     */
    private HashMap<String, String> mEventMap = new HashMap<String, String>();

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        handleDeviceEvent((DeviceEventBean) action, webView, callback);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return DeviceEventParser.class;
    }

    public void handleDeviceEvent(DeviceEventBean beans, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        // A duplicate type overwrites the previous callback, so only the latest registration is
        // run.
        mEventMap.put(beans.getType(), beans.getCallback());
    }

    public void execShow(WubaWebView webView) {
        String fileName = mEventMap.get(PAGE_SHOW_EVENT);
        // With no registration for pageshow, or an empty name, nothing is run.
        if (TextUtils.isEmpty(fileName))
            return;
        webView.loadDirect("javascript:" + fileName + "()");
    }

    /**
     * Returns true only when a back-key callback was found and run, so the caller can tell whether
     * the page took the back press. False means no callback is registered.
     */
    public boolean execGoback(WubaWebView webView) {
        String fileName = mEventMap.get(GO_BACK_EVENT);
        if (TextUtils.isEmpty(fileName))
            return false;
        webView.loadDirect("javascript:" + fileName + "()");
        return true;
    }

    /**
     * 清除goback的事件监听
     */
    public void clearGoBack(){
        mEventMap.remove(GO_BACK_EVENT);
    }
    
    public void clear() {
        mEventMap.clear();
    }
}
