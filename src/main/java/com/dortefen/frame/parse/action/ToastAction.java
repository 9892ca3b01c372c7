/*
 * Shows a short native toast with text supplied by a web page.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.ToastBean;
import com.dortefen.frame.parse.parses.ToastParser;

public class ToastAction extends WebActionHandler {
    
    /**
     * Holds the application context when built from a Context, or the fragment's context when
     * built from a page host. It is null if the host has no fragment, and then no toast is shown.
     */
    private final Context mContext;
    
    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        showToast((ToastBean) actionBean, webView, webPageLoadCallback);
    }
    
    public ToastAction(Context context) {
        super(null);
        mContext = context.getApplicationContext();
    }
    
    public ToastAction(HybridPageHost pageHost) {
        super(pageHost);
        Fragment fragment = fragment();
        mContext = fragment == null ? null : fragment.getContext();
    }
    
    @Override
    public Class getActionParserClass(String metaData) {
        return ToastParser.class;
    }
    
    public void showToast(ToastBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // Without a context the request is dropped silently; no reply goes to the page in either
        // case.
        if (mContext == null) {
            return;
        }
        
        Toast.makeText(mContext, bean.getText(), Toast.LENGTH_SHORT).show();
    }
}
