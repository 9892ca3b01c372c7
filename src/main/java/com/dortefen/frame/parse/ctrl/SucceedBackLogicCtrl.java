/*
 * Receives a succeed-back-logic action from a web page and keeps the identify value from its bean
 * in a field; the web view and callback are not touched.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.SucceedBackLogicBean;
import com.dortefen.frame.parse.parses.SucceedBackLogicParser;

public class SucceedBackLogicCtrl extends ActionCtrl<SucceedBackLogicBean> {

    private String identify;

    @Override
    public void dealActionInUIThread(SucceedBackLogicBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback back) throws Exception {
        handleSucceedBackLogic(bean,webView,back);
    }

    @Override
    public Class getActionParserClass(String action) {
        return SucceedBackLogicParser.class;
    }

    public void handleSucceedBackLogic(SucceedBackLogicBean modal, WubaWebView mWebView, WubaWebView.WebPageLoadCallback callBack) throws Exception {
        // modal is read directly, so a null bean throws here, and each call overwrites the value
        // stored by the previous one.
        identify = modal.getIdentify();
    }

}
