/*
 * Shows a short native toast for a toast action: getActionParserClass points the dealer at
 * ToastActionParser for any action name, and dealActionInUIThread casts the parsed bean to
 * ToastAction and shows its message with the stored context.
 */
package com.dortefen.android.hybrid.action.toast;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 显示Toast提示
 */
public class ToastActionHandler extends ActionDealer {

    private Context context;

    public ToastActionHandler(Context context) {
        // Keeps the application context rather than the given one, so the handler holds no
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Class getActionParserClass(String action) {
        return ToastActionParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback
            pageLoadCallback) {
        showToast((ToastAction) action, webView, pageLoadCallback);
    }
    
    public void showToast(ToastAction action, WubaWebView webView, WubaWebView.WebPageLoadCallback
            pageLoadCallback) {
        Toast.makeText(context, action.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
