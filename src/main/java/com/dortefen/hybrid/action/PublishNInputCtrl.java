/*
 * Shows a native number-input dialog for a web page and passes the entered result to the page's
 * JavaScript callback as JSON. The dialog controller is created on the first call and reused after
 * that. Each call shows the dialog with the newest request bean.
 */
package com.dortefen.hybrid.action;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.hybrid.beans.PublishNInputBean;
import com.dortefen.hybrid.parse.PublishNInputParser;

import org.json.my.JSONException;

public class PublishNInputCtrl extends WebActionHandler {

    /**
     * Holds the bean from the latest request; it is set even when no activity is available.
     */
    private PublishNInputBean inputBean;
    /**
     * Created on first use and reused, so its callback keeps the WebView captured at creation.
     */
    private NumberInputDialogCtrl picker;

    public PublishNInputCtrl(HybridPageHost ctrlContext) {
        super(ctrlContext);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        publishInput((PublishNInputBean) action, webView, pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishNInputParser.class;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, final WubaWebView webView) {
        // Activity results are never consumed by this handler.
        return false;
    }

    public void publishInput(final PublishNInputBean bean, final WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        inputBean = bean;
        if (picker == null) {
            Fragment fragment = fragment();
            FragmentActivity activity = fragment == null ? null : fragment.getActivity();
            if (activity == null) {
                return;
            }
            // The callback captures the WebView from this first call. Later calls reuse this
            // picker, so results always go to that WebView.
            picker = new NumberInputDialogCtrl(activity, new NumberInputDialogCtrl.NumberInputCallback() {
                @Override
                public void onResult(PublishNInputBean data) {
                    // If toJson throws a JSONException, the exception is dropped and the page gets
                    // no call.
                    try {
                        String jsonStr = data.toJson();
                        Log.d("PublishPickerSelectCtrl", "data=" + jsonStr);
                        // The callback name comes from the result bean, not from inputBean.
                        webView.loadDirect("javascript:" + data.getCallback() + "(" + jsonStr + ")");
                    } catch (JSONException e) {
                    }
                }
            });
        }
        // Shows the dialog with the newest request, whether or not the picker already existed.
        picker.show(inputBean);
    }
}
