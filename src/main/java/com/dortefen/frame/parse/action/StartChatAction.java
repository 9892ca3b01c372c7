/*
 * Opens an IM chat from a web page by routing to im/startChatDetail with the bean's action string
 * as protocol and isLogin set to true. One constructor takes a plain context and passes a null
 * page host; the other takes the activity from the host's fragment. A null bean does nothing.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.im.client.entity.IMActionBean;
import com.dortefen.im.client.parser.StartChatParser;
import com.dortefen.walle.Request;
import com.dortefen.walle.WalleRouter;

public class StartChatAction extends WebActionHandler {

    private Context mContext;

    public StartChatAction(Context context) {
        super(null);
        mContext = context;
    }

    public StartChatAction(HybridPageHost pageHost) {
        super(pageHost);
        // The activity of the host's fragment is used as the routing context, so it must be
        // attached when this is constructed.
        mContext = pageHost.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return StartChatParser.class;
    }

    public void startChat(final IMActionBean imActionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        if (imActionBean == null)
            return;

        // isLogin is always sent as true, whatever the real login state.
        WalleRouter.route(mContext,
                Request.obtain()
                    .setPath("im/startChatDetail")
                    .addQuery("isLogin", true)
                    .addQuery("protocol", imActionBean.action));
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        startChat((IMActionBean) actionBean, webView, callback);
    }
}
