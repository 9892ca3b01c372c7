/*
 * Answers a web page's put-cache action by saving the page's value under its key in the
 * "rn_storage" preferences store, the same store GetCacheCtrl reads from. dealActionInUIThread
 * casts the parsed NativeCacheActionBean and calls handlePutCache, which calls putCache. putCache
 * does the save inside an Observable composed with RxUtils.ioToMain and reports to the page's
 * JavaScript callback: 0 after a save, and 1 for an empty key or a failed save.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.town.supportor.hybrid.beans.NativeCacheActionBean;
import com.dortefen.town.supportor.hybrid.parser.NativeCacheParser;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.PreferenceHelper;

import rx.Observable;
import rx.Subscriber;

/**
 * webView向native存放cache
 */

public class PutCacheCtrl extends WebActionHandler {

    public static final String ACTION = "put_cache";
    public static final String SHOW_HOME_DIALOG_KEY = "KEY_SHOW_HOME_DIALOG";

    public PutCacheCtrl(HybridPageHost fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String action) {
        return NativeCacheParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, final WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        NativeCacheActionBean bean = (NativeCacheActionBean) actionBean;
        handlePutCache(bean, webView, webPageLoadCallback);
    }

    public void handlePutCache(NativeCacheActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        putCache(actionBean, webView);
    }

    /**
     * 向本地存放一个缓存数据
     */
    public void putCache(final NativeCacheActionBean cacheBean, final WubaWebView webView) {
        // Without a callback name the page cannot be answered, so nothing is saved.
        if (TextUtils.isEmpty(cacheBean.getCallback())) {
            return;
        }

        // An empty key is refused with 1 before any write, the same code GetCacheCtrl uses for
        // this case.
        if (TextUtils.isEmpty(cacheBean.getKey())) {
            webView.loadDirect("javascript:" + cacheBean.getCallback() + "(1)");
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // fragment() is read when the Observable runs, not when putCache is called.
                    PreferenceHelper.saveString(fragment().getContext(), "rn_storage", cacheBean.getKey(), cacheBean.getValue());
                    LogUtil2.d("NativeSaveSpCacheCtrl,put", "put success , key = " + cacheBean.getKey() + " , value = " + cacheBean.getValue());
                    // The emitted value only travels to handleValue, which does not send it on;
                    // success is always reported as 0.
                    subscriber.onNext(cacheBean.getValue());
                } catch (Exception e) {
                    LogUtil2.e("NativeSaveSpCacheCtrl,put", "put error", e);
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
                //存放异常返回,方便putCache时候调用的rn的状态处理
                webView.loadDirect("javascript:" + cacheBean.getCallback() + "(1)");
            }

            /**
             * 根据rn端putCache传入的callback执行具体动作
             * @param value putCache的value
             */
            public void handleValue(String value) {
                super.onNext(value);
                // The page learns only that the save succeeded, not the stored value; reading it
                // back goes through the get_cache action.
                webView.loadDirect("javascript:" + cacheBean.getCallback() + "(0)");
            }
        });
    }

}
