/*
 * Passes each parsed filter action straight to the SiftProfession given at construction, through
 * updateFilter. The web view and callback are not used.
 */
package com.dortefen.frame.parse.action;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.parses.FilterParser;
import com.dortefen.sift.SiftProfession;

public class FilterCtrl extends ActionDealer {

    private SiftProfession siftProfession;

    public FilterCtrl(SiftProfession siftProfession) {
        this.siftProfession = siftProfession;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        handleFilter((FilterBean) action, webView, callback);
    }

    public void handleFilter(FilterBean bean, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        // The bean is forwarded unchanged, with nothing read or altered here.
        siftProfession.updateFilter(bean);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return FilterParser.class;

    }

}
