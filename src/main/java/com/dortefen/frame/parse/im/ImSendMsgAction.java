/*
 * Handles the im_detail_sendMsg web action on the UI thread. The bean that ImSendMsgParser builds
 * is cast back to IMSendMsgBean. Its uid, content and source are then copied into a Response under
 * the parser's key constants. That Response is dispatched through WalleRouter to the
 * im/im_detail_sendMsg route.
 */
package com.dortefen.frame.parse.im;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;

/**
 *
 * webview向native发送im消息的action处理
 *
 */
public class ImSendMsgAction extends WebActionHandler {

    @Override
    public void dealActionInUIThread(ActionBean message, WubaWebView webView,
            WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        // The cast holds because getActionParserClass names ImSendMsgParser, whose parseWebjson
        // creates an IMSendMsgBean.
        sendMessage((IMSendMsgBean) message, webView, webPageLoadCallback);
    }

    public ImSendMsgAction(HybridPageHost pageHostProvider) {
        super(pageHostProvider);
    }

    @Override
    public Class getActionParserClass(String action) {
        // The same parser is returned whatever action string is passed.
        return ImSendMsgParser.class;
    }

    public void sendMessage(IMSendMsgBean imSendMsgBean, WubaWebView view,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        Response response = new Response();
        // Reusing the parser's key constants keeps the keys written here the same as the keys the
        // parser reads from the page.
        response.putString(ImSendMsgParser.UID_KEY, imSendMsgBean.uid);
        response.putString(ImSendMsgParser.CONTENT, imSendMsgBean.content);
        response.putInt(ImSendMsgParser.SOURCE, imSendMsgBean.source);
        WalleRouter.dispatch("im/im_detail_sendMsg", response);
    }
}
