/*
 * Forwards the cate id carried by a parsed page action to the CategoryListFragment given at
 * construction, through setCateId. The web view and callback are not used.
 */
package com.dortefen.frame.parse.action;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.GetCateIdBean;
import com.dortefen.frame.parse.parses.GetCateIdParser;
import com.dortefen.webfragment.CategoryListFragment;

/**
 * 
 * @description 获取cate_id的Ctrl
 * 
 */
public class GetCateIdCtrl extends ActionDealer {

    /**
     * May be null; in that case every action is ignored.
     */
    private CategoryListFragment categoryFragment;

    public GetCateIdCtrl(CategoryListFragment categoryFragment) {
        this.categoryFragment = categoryFragment;
    }

    /* (non-Javadoc)
     * @see com.dortefen.android.web.parse.action.ActionDealer#dealActionInUIThread(com.dortefen.android.web.parse.ActionBean, com.dortefen.android.web.webview.WubaWebView, com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback)
     */
    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView,
            WebPageLoadCallback callback) throws Exception {
        handleGetCateId((GetCateIdBean)action, webView, callback);
    }

    public void handleGetCateId(GetCateIdBean bean, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        // Both the fragment and the bean must be present; otherwise the action is dropped without
        // error.
        if (categoryFragment != null && bean != null) {
            categoryFragment.setCateId(bean.getCateId());
        }
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return GetCateIdParser.class;
    }
}
