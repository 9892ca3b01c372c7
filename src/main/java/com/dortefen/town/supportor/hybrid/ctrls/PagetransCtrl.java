/*
 * Returns one value from the "protocol" extra of the hosting activity's launch intent to a web
 * page. dealActionInUIThread casts the parsed PagetransParamBean and calls callProtocolValue,
 * which parses that extra as a JSON object, looks up the bean's key and passes the result to the
 * bean's JavaScript callback.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.town.supportor.hybrid.beans.PagetransParamBean;
import com.dortefen.town.supportor.hybrid.parser.PagetransParamParser;

import org.json.JSONObject;

/**
 * 页面参数传递控制
 */

public class PagetransCtrl extends WebActionHandler {

    public PagetransCtrl(HybridPageHost fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String s) {
        return PagetransParamParser.class;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView wubaWebView) {
        return false;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        PagetransParamBean bean = (PagetransParamBean) actionBean;
        callProtocolValue(bean, wubaWebView, webPageLoadCallback);
    }

    public void callProtocolValue(PagetransParamBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        Fragment fragment = fragment();
        Activity mContext = fragment == null ? null : fragment.getActivity();
        // Skipped when no activity is attached; the page then gets no callback at all.
        if (mContext == null) {
            return;
        }
        Intent intent = mContext.getIntent();
        String protocol = intent.getStringExtra("protocol");
        // Starts empty so a missing or empty extra still reaches the callback, as "".
        String ret = "";
        if (!TextUtils.isEmpty(protocol)) {
            JSONObject obj = new JSONObject(protocol);
            // optString returns "" for an absent key; for a protocol of {"city":"bj"} and key
            // "city" the page receives "bj". An extra that is not valid JSON makes the constructor
            // above throw out of this method.
            ret = obj.optString(actionBean.getKey());
        }
        wubaWebView.loadDirect("javascript:" + actionBean.getCallback() + "(" + JSONObject.quote(ret) + ")");

    }

}
