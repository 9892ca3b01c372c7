/*
 * Handles a web page's reload action. The parser class returned by getActionParserClass turns the
 * action's JSON into a CustomReloadWebPageBean, and dealActionInUIThread casts that bean and
 * reloads the calling WebView.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 页面重新加载
 */

public class CustomReloadCtrl extends WebActionHandler {

    public CustomReloadCtrl(HybridPageHost fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String s) {
        return CustomReloadParser.class;    //对应的parser类
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        // The cast relies on CustomReloadParser having produced the bean; reload ignores the bean
        // and only reloads the WebView it is given.
        CustomReloadWebPageBean bean = (CustomReloadWebPageBean) actionBean;
        reload(bean, wubaWebView, webPageLoadCallback);
    }

    public void reload(CustomReloadWebPageBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        wubaWebView.reload();
    }

}
