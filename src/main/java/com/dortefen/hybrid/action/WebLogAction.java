/*
 * Writes an action log entry asked for by a web page, choosing the log call by what the request
 * carries. With customer parameters the entry goes to writeWbuActionLog with exactly six extra
 * params. Without them it goes to writeActionLog, with or without the param array. Nothing is sent
 * back to the page.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommonWebLogBean;
import com.dortefen.hybrid.parse.WebLogParser;

import java.util.LinkedHashMap;

/**
 * actionlog
 */
public class WebLogAction extends WebActionHandler {
    private Context mContext;

    public WebLogAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        mContext = hybridPageHost.getFragment().getContext();
    }

    @Override
    public Class getActionParserClass(String action) {
        return WebLogParser.class;
    }

    public void writeLog(CommonWebLogBean commonWebLogBean, WubaWebView webView,
                         WubaWebView.WebPageLoadCallback callback) throws Exception {
        // Action type and page type are both required; if either is missing, no log is written.
        if (TextUtils.isEmpty(commonWebLogBean.getActionType()) || TextUtils.isEmpty(commonWebLogBean.getPageType())) {
            LOGGER.e("CommonWebLogCtrl", "actiontype or pagetype is null ");
            return;
        }
        LinkedHashMap<String, String> customerParamsMap = commonWebLogBean.getCustomerParamsMap();
        if (customerParamsMap != null) {
            // An existing tongzhen_flag entry is kept; only a missing one gets the default value.
            if (!customerParamsMap.containsKey("tongzhen_flag")) {
                customerParamsMap.put("tongzhen_flag", "tongzhen");
            }
            // Params are fitted into exactly six slots: two params a and b give a, b and four
            // empty strings, while eight params keep only the first six.
            String[] arrayParams = {"", "", "", "", "", ""};
            if (commonWebLogBean.getParams() != null) {
                int paramSize = Math.min(arrayParams.length, commonWebLogBean.getParams().length);
                System.arraycopy(commonWebLogBean.getParams(), 0, arrayParams, 0, paramSize);
            }
            ActionLogUtils.writeWbuActionLog(commonWebLogBean.getPageType(), commonWebLogBean.getActionType(), commonWebLogBean.getCate(),
                     customerParamsMap, arrayParams);
            return;
        }
        // A null or empty param array uses the overload without params.
        if (commonWebLogBean.getParams() == null || commonWebLogBean.getParams().length == 0) {
            ActionLogUtils.writeActionLog(mContext, commonWebLogBean.getPageType(),
                    commonWebLogBean.getActionType(), commonWebLogBean.getCate());
        } else {
            ActionLogUtils.writeActionLog(mContext, commonWebLogBean.getPageType(),
                    commonWebLogBean.getActionType(), commonWebLogBean.getCate(),
                    commonWebLogBean.getParams());
        }
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        writeLog((CommonWebLogBean) action, webView, callback);
    }
}
