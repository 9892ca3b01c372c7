/*
 * Sets the centre title of the hybrid page's title bar from a web action. After each page load it
 * falls back to the web page's own title when neither the page config nor an action has supplied
 * one. The last CommonTitleBean is kept so that onWebPageLoadFinish can tell whether the page set
 * a title.
 */
package com.dortefen.hybrid.action;

import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.WebPageConfig;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonTitleBean;
import com.dortefen.hybrid.parse.SetTitleParser;

public class CommonTitleCtrl extends WebActionHandler {

    /**
     * 标题
     */
    private final TitleBar2 titleHolder;
    private CommonTitleBean commonTitleBean;
    private HybridPageHost mDelegate;

    public CommonTitleCtrl(HybridPageHost mContext) {
        super(mContext);
        this.mDelegate = mContext;
        // The title bar is taken from the host's page extras once and used for every update.
        titleHolder = mContext.getPageExtras();

    }

    @Override
    public Class getActionParserClass(String action) {
        return SetTitleParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        updateTitle((CommonTitleBean) actionBean, webView, mUILoader);
    }

    public void updateTitle(CommonTitleBean titleBean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        // Kept so a later load-finish does not overwrite the title the page set.
        commonTitleBean = titleBean;
        titleHolder.getCenterTitleTextView().setText(
                commonTitleBean.getTitle());
    }


    @Override
    public void onWebPageLoadFinish() {
        super.onWebPageLoadFinish();
        WubaWebView webView = mDelegate.getWebView();
        if (webView == null) {
            return;
        }

        WebPageConfig pageConfig = mDelegate == null ? null : mDelegate.getPageConfig();
        String targetTitle = pageConfig == null ? null : pageConfig.getTitle();
        String updateTitle = commonTitleBean == null ? null : commonTitleBean.getTitle();

        // With an empty config title and no title from an action, the web document's title is
        // shown. If either one is non-empty, the bar is left alone.
        if (TextUtils.isEmpty(targetTitle) && TextUtils.isEmpty(updateTitle)) {
            titleHolder.getCenterTitleTextView().setText(webView.getTitle());
        }
    }

}
