/*
 * Forwards a tracking request from a web page back into the page's own stub. The bean's callback
 * value is inserted unquoted as the argument of window.stub.postTrack, so the page evaluates it as
 * a JavaScript expression.
 */
package com.dortefen.frame.parse.action;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.PostTrackBean;
import com.dortefen.frame.parse.parses.PostTrackParser;

public class PostTrackAction extends ActionDealer {

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        handlePostTrack((PostTrackBean)actionBean,webView,pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return PostTrackParser.class;
    }


    public void handlePostTrack(PostTrackBean postTrackBean,WubaWebView webView,WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
       // Example: callback "cb" loads javascript:window.stub.postTrack(cb); the web view must be
       // non-null.
       webView.loadDirect("javascript:window.stub.postTrack(" + postTrackBean.getCallback() + ")");
    }
}
