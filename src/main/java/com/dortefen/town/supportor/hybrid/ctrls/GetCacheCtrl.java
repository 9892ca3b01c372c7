/*
 * Answers a web page's get-cache action by reading a string stored under the page's key and
 * passing it back to a JavaScript callback named by the page. dealActionInUIThread casts the
 * parsed NativeCacheActionBean and calls handleGetCache, which calls getCache; getCache reads the
 * "rn_storage" preferences store inside an Observable composed with RxUtils.ioToMain. PutCacheCtrl
 * writes to that same store name, so values it saves can be read here. An empty key or a failed
 * read reaches the callback as 1.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.town.supportor.hybrid.beans.NativeCacheActionBean;
import com.dortefen.town.supportor.hybrid.parser.NativeCacheParser;
import com.dortefen.utils.PreferenceHelper;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 向webView提供cache数据
 */

public class GetCacheCtrl extends WebActionHandler {

    public static final String ACTION = "get_cache";

    public GetCacheCtrl(HybridPageHost fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String action) {
        return NativeCacheParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        NativeCacheActionBean bean = (NativeCacheActionBean) actionBean;
        handleGetCache(bean, webView, webPageLoadCallback);
    }

    public void handleGetCache(NativeCacheActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        getCache(actionBean, webView);
    }

    /**
     * 从本地获取缓存
     */
    public void getCache(final NativeCacheActionBean cacheBean, final WubaWebView webView) {
        // Without a callback name there is no way to answer the page, so the action is dropped and
        // nothing is read.
        if (TextUtils.isEmpty(cacheBean.getCallback())) {
            return;
        }

        // An empty key is answered at once with 1, the same value sent for a read error, and no
        // read is attempted.
        if (TextUtils.isEmpty(cacheBean.getKey())) {
            webView.loadDirect("javascript:" + cacheBean.getCallback() + "(1)");
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String value = PreferenceHelper.getString(fragment().getContext(), "rn_storage", cacheBean.getKey());
                    LOGGER.d("NativeGetSpCacheCtrl,get", "get success , key = " + cacheBean.getKey() + " , value = " + value);
                    subscriber.onNext(value);
                } catch (Exception e) {
                    LOGGER.e("NativeGetSpCacheCtrl,get", "get error", e);
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }

            }
        }).compose(RxUtils.<String>ioToMain()).subscribe(new SubscriberAdapter() {

            @Override
            public void onNext(Object o) {
                handleValue((String) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                //获取异常回调给rn,方便getCache时候调用的rn的状态处理
                webView.loadDirect("javascript:" + cacheBean.getCallback() + "(1)");
            }

            /**
             * 根据rn端getCache传入的callback执行具体动作
             * @param value 获取到的cache的值
             */
            public void handleValue(String value) {
                super.onNext(value);
                // JSONObject.quote turns the value into a quoted, escaped string literal, so a
                // stored value ab"c reaches the page as "ab\"c" and cannot break the call; a null
                // value is rendered as "".
                webView.loadDirect("javascript:" + cacheBean.getCallback() + "(" + JSONObject.quote(value) + ")");
            }
        });
    }

}
