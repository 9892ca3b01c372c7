/*
 * Clears cached data for the URL given by the web page, then sends a "clearCacheReload" broadcast
 * so that listeners can react.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.ClearCashBean;
import com.dortefen.frame.parse.parses.ClearCashParser;
import com.dortefen.utils.CacheUtils;

public class ClearCashHandler extends ActionDealer<ClearCashBean> {
    private Context mContext;

    @Override
    public void dealActionInUIThread(ClearCashBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback)
            throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    public ClearCashHandler(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return ClearCashParser.class;
    }

    public void handle(ClearCashBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        CacheUtils.clearCache(mContext, actionBean.getUrl());
        // The broadcast is sent only after clearCache returns, so a receiver that reloads sees the
        // cleared state; the intent carries no extras.
        Intent intent = new Intent("clearCacheReload");
        mContext.sendBroadcast(intent);
    }
}
