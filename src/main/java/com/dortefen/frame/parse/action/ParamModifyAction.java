/*
 * Stores two tracking values sent by a web page and rebuilds a combined JSON record from them.
 * handleParamModify saves operate and source to preferences only when each is non-empty. It then
 * reads both back, so the saved record holds the latest stored pair even when the page sent only
 * one of them.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.ParamModifyBean;
import com.dortefen.frame.parse.parses.ParamModifyParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamModifyAction extends ActionDealer {

    private Context mContext = null;

    public ParamModifyAction(Context context) {
        this.mContext = context;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        handleParamModify((ParamModifyBean)actionBean,webView,pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return ParamModifyParser.class;
    }

    public void handleParamModify(ParamModifyBean paramModifyBean,WubaWebView webView,WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // An empty value leaves the stored one in place rather than clearing it.
        if (!TextUtils.isEmpty(paramModifyBean.getOperate())) {
            PublicPreferencesUtils.saveLogOpeate(paramModifyBean.getOperate());
        }

        if (!TextUtils.isEmpty(paramModifyBean.getSource())) {
            PublicPreferencesUtils.saveFormatSource(paramModifyBean.getSource());
        }

        // Example: a call carrying only source "x", after an earlier call stored operate "y",
        // saves {"operate":"y","source":"x"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operate", PublicPreferencesUtils.getLogOpeate());
            jsonObject.put("source", PublicPreferencesUtils.getFormatSource());
        } catch (JSONException e) {
            LOGGER.e("debug_actionlog", "", e);
        }
        PublicPreferencesUtils.saveOperateInfo(jsonObject.toString());
    }
}
