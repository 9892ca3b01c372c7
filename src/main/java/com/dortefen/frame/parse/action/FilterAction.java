/*
 * Hands a parsed filter request from the web page to the listener given at construction. Parsing
 * is done by FilterParser2. dealActionInUIThread casts the bean to FilterBean and calls filter,
 * which forwards it to FilterListener.onFilter and nothing else.
 */
package com.dortefen.frame.parse.action;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.parses.FilterParser2;

public class FilterAction extends ActionDealer {

    private FilterListener listener;

    public FilterAction(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return FilterParser2.class;
    }

    /**
     * webView and callback are ignored; the outcome depends only on what the listener does with
     * the bean.
     */
    public void filter(FilterBean filterBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        listener.onFilter(filterBean);
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        filter((FilterBean) actionBean, webView, callback);
    }

    /**
     * Implemented by the screen that owns this action and called on the UI thread with each parsed
     * filter.
     */
    public interface FilterListener {
        void onFilter(FilterBean filterBean);
    }
}
