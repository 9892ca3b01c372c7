/*
 * Lets a web page pick an industry through a native picker screen and returns the choice to the
 * page's JavaScript callback. chooseTrade stores the request bean, passes the current business
 * value as the "industry" extra, and starts the picker for a result. onActivityResult handles only
 * TRADE_REQUEST_CODE. It sends {"state":"0","data":{"business":trade}} when a non-empty "trade"
 * extra comes back, and {"state":"1"} in all other cases. tradeBean must have been set by
 * chooseTrade beforehand, because its callback name is used in both replies.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.ChooseTradeBean;
import com.dortefen.hybrid.parse.ChooseTradeParser;

import org.json.JSONObject;

/**
 * desc:所属行业
 */

public class ChooseTradeCtrl extends WebActionHandler {

    /**
     * Tags this picker's result so that onActivityResult can recognise it.
     */
    public static final int TRADE_REQUEST_CODE = 502;
    private ChooseTradeBean tradeBean;
    private static final String TAG = "d";

    public ChooseTradeCtrl(HybridPageHost ctrlContext) {
        super(ctrlContext);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        chooseTrade((ChooseTradeBean) action, webView, pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChooseTradeParser.class;
    }

    public void chooseTrade(final ChooseTradeBean bean, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // With no bean or no host activity, no picker opens and no callback is sent.
        if (bean == null || activity == null) return;
        tradeBean = bean;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dortefen.activity.personal.choose.PersonalChooseTradeActivity");
        // The page's business value is passed under the extra name "industry" and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(bean.business)) {
            intent.putExtra("industry", bean.business);
        }
        // Started through the fragment, so the result returns with TRADE_REQUEST_CODE.
        fragment.startActivityForResult(intent, TRADE_REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != TRADE_REQUEST_CODE) return false; // results of other ctrls' screens reach every ctrl
        JSONObject json = new JSONObject();
        // Success needs RESULT_OK, a data Intent, and a non-empty "trade" extra.
        if (requestCode == TRADE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String trade = data.getStringExtra("trade");
            if (!TextUtils.isEmpty(trade)) {
                try {
                    json.put("state", "0");
                    JSONObject valueJson = new JSONObject();
                    // The picker's "trade" value is returned to the page under the key "business".
                    valueJson.put("business", trade);
                    json.put("data", valueJson);
                    // Returning true after the success reply marks the result as consumed.
                    webView.loadDirect("javascript:" + tradeBean.callback + "(" + json.toString() + ")");
                    return true;
                } catch (Exception e) {
                    LOGGER.d(TAG, "ChooseTradeCtrl onActivityResult error", e);
                }
            }
        }
        // Cancellation, an empty extra, or an exception while building the success reply all lead
        // to state "1".
        try {
            json.put("state", "1");
            webView.loadDirect("javascript:" + tradeBean.callback + "(" + json.toString() + ")");
        } catch (Exception e) {
            LOGGER.d(TAG, "ChooseTradeCtrl onActivityResult error", e);
        }
        // Returns false even after the failure reply has been sent.
        return false;
    }
}
