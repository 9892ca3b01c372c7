/*
 * Sends an HTTP request on behalf of JavaScript and returns the response body through a callback.
 * `request` builds one RxRequest from its arguments. Headers and params arrive as JSON arrays of
 * key/value objects, the method string picks GET or POST, and the body is parsed as a string. The
 * request runs on the IO scheduler, and the callback fires on the main thread with the response
 * text, or with null when the request fails.
 */
package com.dortefen.rn.modules.net;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rx.RxDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WBNetwork extends WubaReactContextBaseJavaModule {

    private static final String KEY = "key";
    private static final String VALUE = "value";

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    public WBNetwork(RNContextWrapper context) {
        super(context);
    }

    @ReactMethod
    public void request(final String url, final String header, final String method, final String param, final Callback callback) {

        final RxRequest rxRequest = new RxRequest<>();

        if (!TextUtils.isEmpty(header)) {
            try {
                // The expected form is an array of objects such as [{"key":"A","value":"1"}]. An
                // element that is not an object throws and ends the loop, but headers added before
                // it are kept.
                JSONArray jsonArray = new JSONArray(header);
                int size = jsonArray.length();
                JSONObject json;
                for (int i = 0; i < size; i++) {
                    json = jsonArray.getJSONObject(i);
                    // Objects that lack either field are skipped without logging.
                    if (json.has(KEY) && json.has(VALUE)) {
                        rxRequest.addHeader(json.getString(KEY), json.getString(VALUE));
                    }
                }
            } catch (JSONException e) {
                LOGGER.e("WubaRN", Log.getStackTraceString(e));
            }
        }


        //设置请求的方式
        if (method.equals(METHOD_GET)) {
            rxRequest.setMethod(RxRequest.GET);
        } else {
            // Only the exact uppercase string GET selects GET, so values such as "get" or "PUT"
            // are sent as POST.
            rxRequest.setMethod(RxRequest.POST);
        }

        if (!TextUtils.isEmpty(param)) {
            try {
                JSONArray jsonArray = new JSONArray(param);
                int size = jsonArray.length();
                JSONObject json;
                for (int i = 0; i < size; i++) {
                    json = jsonArray.getJSONObject(i);
                    if (json.has(KEY) && json.has(VALUE)) {
                        rxRequest.addParam(json.getString(KEY), json.getString(VALUE));
                    }
                }
            } catch (JSONException e) {
                LOGGER.e("WubaRN", Log.getStackTraceString(e));
            }
        }

        rxRequest.setUrl(url);
        rxRequest.setParser(new RxStringParser());

        // This is added after the caller's headers, on every request.
        rxRequest.addHeader("Connection", "close");

        // subscribeOn moves the network work off the calling thread. observeOn brings onNext and
        // onError back to the main thread before the JavaScript callback runs.
        RxDataManager.getHttpEngine().exec(rxRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        LOGGER.e("WubaRN", Log.getStackTraceString(throwable));
                        // JavaScript receives null here rather than an error object, so a failure
                        // looks the same whatever its cause.
                        deliverResult(null);
                    }

                    @Override
                    public void onNext(Object result) {
                        // The cast to String matches the RxStringParser set above, and the whole
                        // body goes to JavaScript as one string.
                        deliverResult((String) result);
                    }

                    public void deliverResult(String result) {

                        //向javascript回调处理结果
                        callback.invoke(result);
                    }

                });
    }
}
