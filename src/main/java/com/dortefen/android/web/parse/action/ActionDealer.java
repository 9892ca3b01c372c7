/*
 * Base for action handlers. Each subclass names a parser class, parserInBackground turns the
 * action JSON into a bean, and the bean is then handled either before distribution or on the UI
 * thread.
 */
package com.dortefen.android.web.parse.action;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * 协议处理器的基类，负责协议的解析与处理
 */
public abstract class ActionDealer<T extends ActionBean> {

    /**
     * 在主线程中同步调用
     * @param bean 解析后的bean
     * @param webview 当前的webview
     * @param loadCallback webView加载各阶段回调
     * @throws Exception
     */
    public abstract void dealActionInUIThread(T bean, WubaWebView webview, WubaWebView
            .WebPageLoadCallback loadCallback) throws
            Exception;

    /**
     * Empty by default, so subclasses can call it through super with no effect.
     */
    public void dealActionBeforeDistrubute(T item, WubaWebView webView) throws Exception {

    }

    /**
     * 根据协议将采用的ParserCls，需对每个协议进行配置
     * 对流行的"调用WebActionParser.newInstance().parseWebjson(webJsonobj)"进行封装
     * @param webJsonObj 协议内容
     * */
    public T parserInBackground(String action,JSONObject webJsonObj) throws Exception {
        // Creates the parser by reflection through its no-argument constructor, so the class needs
        // one and must be a WebActionParser. The result is cast to T without a check, and any
        // creation or parse failure propagates as an exception.
        return (T) ((WebActionParser) getActionParserClass(action).newInstance()).parseWebjson(webJsonObj);
    }

    public abstract Class getActionParserClass(String action);

}
