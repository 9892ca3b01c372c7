/*
 * Handles the auth protocol without any auth service: each request is answered at once through the
 * page's callback with the unavailable code.
 */
package com.dortefen.frame.parse.action;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.AuthSdkBean;
import com.dortefen.frame.parse.parses.AuthSdkParser;

/**
 * 协议"open_auth_sdk"：打开第三方实名认证。认证服务不接入，直接以失败回调页面
 */
public class AuthSdkAction extends WebActionHandler {

    /** 回调给页面的结果码：认证不可用 */
    private static final int RESULT_UNAVAILABLE = -1;

    /**
     * The fragment argument is not used; the handler is built with a null page host.
     */
    public AuthSdkAction(Fragment fragment) {
        super(null);
    }

    public AuthSdkAction(HybridPageHost pageHost) {
        super(pageHost);
    }

    @Override
    public Class getActionParserClass(String action) {
        return AuthSdkParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        AuthSdkBean bean = (AuthSdkBean) actionBean;
        // For example, a callback named cb loads javascript:cb(-1).
        webView.loadDirect("javascript:" + bean.getCallback() + "(" + RESULT_UNAVAILABLE + ")");
    }

    public void destroy() {
        // Exposes the base class's onDestroy under a public name.
        onDestroy();
    }
}
