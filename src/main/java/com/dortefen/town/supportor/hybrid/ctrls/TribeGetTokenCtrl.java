/*
 * Answers a web page's token request. The user id, the device IMEI and the current time are
 * encrypted on an IO thread. The resulting key and data are then handed to the page's JavaScript
 * callback as a JSON object on the main thread. Each request's subscription joins a shared
 * CompositeSubscription that onDestroy unsubscribes, so results still pending at that point are
 * dropped.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.content.Context;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.CryptoUtil;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.town.supportor.hybrid.beans.CommonTribeGetTokenBean;
import com.dortefen.town.supportor.hybrid.parser.TribeGetTokenParser;
import com.dortefen.walle.ext.login.LoginApi;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TribeGetTokenCtrl extends WebActionHandler {
    /**
     * Collects the subscription of every request so that onDestroy can cancel them all together.
     */
    private CompositeSubscription mSubscription;

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webview,
                                     WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // The cast assumes TribeGetTokenParser produced the bean; any other bean type throws
        // ClassCastException.
        requestToken((CommonTribeGetTokenBean) action, webview, pageLoadCallback);
    }

    public TribeGetTokenCtrl(HybridPageHost mFragment) {
        super(mFragment);
    }

    @Override
    public Class getActionParserClass(String action) {
        return TribeGetTokenParser.class;
    }

    public void requestToken(final CommonTribeGetTokenBean actionBean, final WubaWebView webview, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // With no web view or context the request ends here, and the page is never called back.
        final Context context = webview == null ? null : webview.getContext();
        if (context == null) {
            return;
        }

        // token source is "userId#imei#timestamp", encrypted off the main thread
        Subscription subscribe = Observable
                .create(new Observable.OnSubscribe<CryptoUtil.EncodedPayload>() {
                    @Override
                    public void call(Subscriber<? super CryptoUtil.EncodedPayload> subscriber) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // For example, user id 42, IMEI 123 and time 1000 give the source text
                        // 42#123#1000.
                        stringBuffer.append(LoginApi.getUserId()).append("#")
                                .append(DeviceInfoUtils.getImei(context))
                                .append("#")
                                .append(System.currentTimeMillis());
                        LOGGER.d("jdoe-token-h5:加密前");
                        // Emits one payload and completes; an exception thrown in this block
                        // reaches onError instead.
                        subscriber.onNext(CryptoUtil.encrypt(stringBuffer.toString()));
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<CryptoUtil.EncodedPayload>() {
                    @Override
                    public void onNext(CryptoUtil.EncodedPayload payload) {
                        handleEncoded(payload);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the page's callback is not called in this
                        // case.
                        LOGGER.e("CommonTribeGetTokenCtrl", "get token error", e);
                    }

                    public void handleEncoded(CryptoUtil.EncodedPayload payload) {
                        JSONObject object = new JSONObject();
                        // If a put fails, the callback still runs with whatever fields were set.
                        try {
                            object.put("key", payload.getKey());
                            object.put("data", payload.getContent());
                        } catch (Exception e) {
                            LOGGER.e("CommonTribeGetTokenCtrl", "set token error", e);
                        }
                        LOGGER.d("jdoe-token-h5:加密后");
                        // With callback cb, key k and content d, this loads
                        // javascript:cb({"key":"k","data":"d"});
                        webview.loadDirect("javascript:" + actionBean.getCallback() + "(" + object.toString() + ");");
                    }
                });
        if (subscribe != null) {
            // Only a non-null subscription is tracked.
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscribe);
        }
    }

    @Override
    public void onDestroy() {
        // After the parent's cleanup, every tracked request is unsubscribed so its result never
        // reaches the web view.
        super.onDestroy();
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }
}
