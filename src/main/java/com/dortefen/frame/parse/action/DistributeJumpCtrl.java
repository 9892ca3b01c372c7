/*
 * Responds to the distribute-jump action by calling RechargeUtils.startDistributeJump with the
 * stored context and two true flags. The bean's contents, the web view and the callback are not
 * read.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.DistributeJumpActionBean;
import com.dortefen.frame.parse.parses.DistributeJumpParser;
import com.dortefen.utils.RechargeUtils;

public class DistributeJumpCtrl extends ActionDealer {

    private Context mContext;

    public DistributeJumpCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        handleDistributeJump((DistributeJumpActionBean) action, webView, callback);
    }

    public void handleDistributeJump(DistributeJumpActionBean bean, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        // The bean is not consulted, so every such action leads to the same call regardless of its
        // fields.
        RechargeUtils.startDistributeJump(mContext, true, true);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return DistributeJumpParser.class;
    }

}
