/*
 * Answers a help request: it finds the named action's dealer, parses a bean for that action and
 * sends the bean's help text to the page's JS callback.
 */
package com.dortefen.android.web.parse.action;

import android.text.TextUtils;

import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.beans.ActionHelpBean;
import com.dortefen.android.web.parse.parsers.ActionHelpParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * 返回指定协议的帮助信息
 */
public class ActionHelpDealer extends ActionDealer<ActionHelpBean> {

    private static final String LOGTAG = "com.dortefen.android.web.parse.a.b";

    @Override
    public void dealActionInUIThread(ActionHelpBean item, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        // The three-argument handleActionHelp is empty, so the UI-thread path does nothing; all
        // the work happens before distribution.
        handleActionHelp(item,webView,loadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ActionHelpParser.class;
    }

    public void handleActionHelp(ActionHelpBean item,WubaWebView webView,WubaWebView.WebPageLoadCallback loadCallback) throws Exception {

    }

    @Override
    public void dealActionBeforeDistrubute(ActionHelpBean item, WubaWebView webView) throws Exception {
        handleActionHelp(item, webView);
    }

    /**
     * 将指定action的帮助信息回调给js
     */
    public void handleActionHelp(ActionHelpBean item, WubaWebView webView) throws Exception {
        // The base hook is empty.
        super.dealActionBeforeDistrubute(item,webView);

        final String actionName = item.getActionname();
        final String callback = item.getCallback();

        // Both the target action name and the callback are required; if either is empty, the
        // method only logs and returns.
        if(TextUtils.isEmpty(actionName)){
            Logger.INSTANCE.d(LOGTAG,"actionName is null");
            return;
        }

        if(TextUtils.isEmpty(callback)){
            Logger.INSTANCE.d(LOGTAG,"callback is null");
            return;
        }

        // 组装协议内容，用于解析出对应的ActionBean
        JSONObject actionItem = new JSONObject();
        // The JSON carries only the action key, for example {"action":"x"} for action x, so the
        // parser sees no other fields.
        actionItem.put("action",actionName);

        // 创建协议处理器
        ActionDealer actionDealer = webView.createActionParser(actionName);
        // A null dealer means this WebView does not know the action, and the error is reported as
        // VALUE_WRONG.
        if(actionDealer == null){
            webView.reportProtocolError(actionName, ActionBean.WebActionErr.VALUE_WRONG,"the action value given by you is wrong," +
                    " or the " + actionName + " action is not supported in current fragment");
            return;
        }

        ActionBean bean = actionDealer.parserInBackground(actionName, actionItem);

        // Emptiness is judged on the raw help text, but the callback receives getHelp with
        // newlines removed.
        if(TextUtils.isEmpty(bean.help())){
            Logger.INSTANCE.d(LOGTAG,"help string is null");
            return;
        }

        webView.callbackJsWithData(bean.getHelp(),callback);
    }
}
