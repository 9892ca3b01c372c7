/*
 * Routes a close action parsed by CloseParser to closeWebView, which only reloads the current page
 * through the WebView. The bean and the callback are never read.
 */
package com.dortefen.android.hybrid.action.u;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class CloseActionHandler extends ActionDealer {

    /**获取action对应的解析类*/
    @Override
    public Class getActionParserClass(String actionName) {
        return CloseParser.class;
    }

    /**在UI线程中执行action对应的操作*/
    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) {
        closeWebView((CloseBean) actionBean, wubaWebView, callback);
    }
    
    /**实际操作页面关闭*/
    public void closeWebView(CloseBean bean, WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        view.reloadPage();
    }

}
