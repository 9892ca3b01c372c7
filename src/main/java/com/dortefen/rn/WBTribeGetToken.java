/*
 * Exposes getToken to JavaScript as the WBTribeGetToken native module. Each call joins the user
 * ID, the device IMEI and the current time in milliseconds with "#" and passes the string to
 * CryptoUtil.encrypt on an IO thread. On the main thread it then answers the JS callback with a
 * JSON string holding the payload's key as "key" and its content as "data". Every started
 * subscription is kept in one composite, which is unsubscribed when the React host is destroyed.
 */
package com.dortefen.rn;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@ReactModule(name = "WBTribeGetToken")
public class WBTribeGetToken extends WubaReactContextBaseJavaModule {

    /**
     * Replaced by a new empty object at the start of each getToken call; the subscriber fills it
     * and serializes it into the callback.
     */
    private JSONObject jsonObject;
    private CompositeSubscription mSubscription;

    public WBTribeGetToken(RNContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * The callback receives a JSON string in every path: "{}" when there is no activity or
     * encryption fails, and the key/data object on success.
     */
    @ReactMethod
    public void getToken(final Callback callback) {
        final Activity activity = getActivity();
        // 数据封装
        jsonObject = new JSONObject();
        // Without an activity there is no context for the user ID or the IMEI, so the method
        // answers at once with the empty object.
        if(activity==null) {
            LOGGER.e("WubaRN", "WBTribeGetToken:show getCurrentActivity is null");
            if(callback!=null){
                callback.invoke(jsonObject.toString());
            }
            return;
        }
        Subscription subscription = Observable.create(new Observable.OnSubscribe<CryptoUtil.EncodedPayload>() {
            @Override
            public void call(Subscriber<? super CryptoUtil.EncodedPayload> subscriber) {
                // The plain text has the shape userId#imei#millis, for example
                // "u1#imeiValue#1234", so the timestamp makes each token differ.
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append(LoginClient.getUserID(activity));
                sBuffer.append("#");
                sBuffer.append(DeviceInfoUtils.getImei(activity.getApplicationContext()));
                sBuffer.append("#");
                sBuffer.append(System.currentTimeMillis());
                LOGGER.d("jdoe-token-RN:加密前");
                subscriber.onNext(CryptoUtil.encrypt(sBuffer.toString()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter() {
                    @Override
                    public void onNext(Object result) {
                        handleToken((CryptoUtil.EncodedPayload) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown by encrypt or by the string building surfaces here,
                        // and JS still gets a reply, namely the empty object.
                        LOGGER.e("CommonTribeGetTokenCtrl", "get token error", e);
                        if (callback != null) {
                            callback.invoke(jsonObject.toString());
                        }
                    }

                    public void handleToken(CryptoUtil.EncodedPayload encodedPayload){
                        try {
                            jsonObject.put("key", encodedPayload.getKey());
                            jsonObject.put("data", encodedPayload.getContent());
                        } catch (Exception e) {
                            LOGGER.e("CommonTribeGetTokenCtrl", "set token error", e);
                        }
                        if (callback != null) {
                            LOGGER.d("jdoe-token-RN:加密后");
                            callback.invoke(jsonObject.toString());
                        }
                    }
                });

        // The composite is created on first use and collects every call's subscription, so
        // onHostDestroy can cancel them all at once.
        if (subscription != null) {
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscription);
        }
    }

    @Override
    public void onHostDestroy() {
        // Unsubscribing stops results still in flight from reaching callbacks after the host is
        // gone.
        super.onHostDestroy();
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }


}
