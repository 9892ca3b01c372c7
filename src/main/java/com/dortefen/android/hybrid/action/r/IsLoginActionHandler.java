/*
 * Answers a web page's "islogin" action by calling a JavaScript function named by the page with
 * the current login state. getActionParserClass names IsLoginParser as the parser, and
 * dealActionInUIThread casts the parsed bean and forwards it to replyLoginState. That method first
 * checks that the callback name is a dotted chain of identifiers. It then asks HybridManager
 * whether the user is logged in and loads a javascript: URL calling the function with 0 when
 * logged in or 1 when not.
 */
package com.dortefen.android.hybrid.action.r;

import android.content.Context;

import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 是否已经登录的Handler
 * 实际操作类
 */
public class IsLoginActionHandler extends ActionDealer{
    private Context mContext;

    public IsLoginActionHandler(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return IsLoginParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) {
        replyLoginState((IsLoginBean) actionBean, wubaWebView, callback);
    }

    /**
     * 回调登录状态给网页
     * @param bean  islogin对应的数据类型
     * @param wubaWebView  响应回调的WebView
     * @param callback  响应回调的WebPageLoadCallback
     */
    public void replyLoginState(IsLoginBean bean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) {
        // Stops without replying unless the name is a plain function path, because the name is
        // pasted into the javascript: URL unchanged.
        if (!isFunctionName(bean.getCallback())) {
            return;
        }
        if (HybridManager.getInstance().isUserLoggedIn(mContext)) {
            wubaWebView.loadDirect("javascript:" + bean.getCallback() + "(0)");
        } else {
            wubaWebView.loadDirect("javascript:" + bean.getCallback() + "(1)");
        }
    }

    private static boolean isFunctionName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        // The limit of -1 keeps trailing empty parts, so "a.b." splits into "a", "b" and "" and
        // fails on the empty part, while "window.cb" passes.
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                // isJavaIdentifierPart also accepts identifier-ignorable control characters, so
                // these are rejected separately.
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }
}
