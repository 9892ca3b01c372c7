/*
 * Reports to a web page whether the logged-in account has a QQ, WEIXIN or PHONE binding by asking
 * the login SDK and calling the page's JS callback with 0 or 1. The context is taken from the host
 * fragment once, at construction.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonThirdBindStateBean;
import com.dortefen.hybrid.parse.IsBindAccountParser;
import com.dortefen.loginsdk.external.LoginClient;

public class ThirdBindStateAction extends WebActionHandler {
    private Context mContext;

    public ThirdBindStateAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        mContext = hybridPageHost.getFragment().getContext();
    }

    @Override
    public Class getActionParserClass(String action) {
        return IsBindAccountParser.class;
    }

    /**
     * 回调参数：0 已绑定，1 未绑定
     */
    public void getBindState(CommonThirdBindStateBean commonThirdBindStateBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        String type = commonThirdBindStateBean.getType();
        boolean ret = false;
        if("QQ".equals(type)){
            ret = LoginClient.doGetQQBindStatOperate(mContext);
        } else if("WEIXIN".equals(type)){
            ret =  LoginClient.doGetWXBindStatOperate(mContext);
        } else if("PHONE".equals(type)){
            ret =  LoginClient.doGetPhoneBindStatOperate(mContext);
        } else {
            // An unknown type throws to the caller, and no reply is sent to the page.
            throw new Exception("not support this type");
        }

        int code = ret ? 0 : 1;

        // With no callback name the state is looked up but not sent; for callback isBound and a
        // bound QQ account the script is javascript:isBound(0).
        if(!TextUtils.isEmpty(commonThirdBindStateBean.getCallback()))
            webView.loadDirect("javascript:" + commonThirdBindStateBean.getCallback() + "("+ code +")");
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        getBindState((CommonThirdBindStateBean) action, webView, callback);
    }
}
