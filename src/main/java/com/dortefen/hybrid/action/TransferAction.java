/*
 * Opens a native page for a web page request by passing the request's jump protocol to
 * TransferHandler.jump with the host fragment's activity. The parsed bean comes from
 * TransferParser2, and nothing is sent back to the page.
 */
package com.dortefen.hybrid.action;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonTransferBean;
import com.dortefen.hybrid.parse.TransferParser2;
import com.dortefen.lib.transfer.TransferHandler;

/**
 * 跳原生页面
 */
public class TransferAction extends WebActionHandler {
    public TransferAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
    }

    @Override
    public Class getActionParserClass(String action) {
        return TransferParser2.class;
    }

    public void transfer(CommonTransferBean commonTransferBean, WubaWebView webView,
                         WubaWebView.WebPageLoadCallback callback) throws Exception {
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // When the fragment is gone or detached there is no activity, so the request is dropped
        // without a jump.
        if (activity == null) {
            return;
        }
        TransferHandler.jump(activity, commonTransferBean.getJumpProtocol());
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        transfer((CommonTransferBean) action, webView, callback);
    }

}
