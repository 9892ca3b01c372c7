/*
 * Saves a browsed detail page, as reported by the web page, into browse history through
 * SaveBrowseService; other page types and a null bean are ignored.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.parses.BrowseParser;
import com.dortefen.service.SaveBrowseService;

public class BrowseHandler extends ActionDealer<BrowseBean> {

    private Context mContext;

    @Override
    public void dealActionInUIThread(BrowseBean actionBean, WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    public BrowseHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return BrowseParser.class;
    }

    public void handle(BrowseBean actionBean, WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        if (actionBean != null) {
            // Only "detail" beans are saved, and each one has ispic set to "true" before it is
            // stored, whatever value the page sent.
            if ("detail".equals(actionBean.getType())) {
                actionBean.setIspic("true");
                SaveBrowseService.saveBrowse(mContext, actionBean);
            }
        }
    }
}
