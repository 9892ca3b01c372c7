/*
 * Entry point for RxRequests: execSync wraps a request in a lazy RxCall that runs it on the shared
 * handler, and exec turns that call into a cold Observable that sends a fresh request per
 * subscription, with optional retries.
 */
package com.dortefen.commoncode.network.rx.engine;

import android.content.Context;

import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxRetryWithDelay;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;

import rx.Observable;

/** Runs RxRequests through OkHttpHandler, blocking (execSync) or as an Observable (exec). */
public class RxHttpEngine {
    private final Context mContext;
    private final OkHttpHandler mHandler;

    public RxHttpEngine(Context context, OkHttpHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    public Context getContext() {
        return mContext;
    }

    public <T> RxCall<T> execSync(final RxRequest<T> request) {
        // Nothing is sent until exec() is called on the returned object, and each such call sends
        // the request again.
        return new RxCall<T>() {
            @Override
            public T exec() throws Throwable {
                return mHandler.execute(request);
            }
        };
    }

    public <T> Observable<T> exec(RxRequest<T> request) {
        Observable<T> observable = Observable.create(new RxRequestOnSubscribe<T>(execSync(request)));
        // Retries follow at once with no delay; retryTimes 3 allows 4 attempts in all.
        if (request.getRetryTimes() > 0) {
            observable = observable.retryWhen(new RxRetryWithDelay(request.getRetryTimes(), 0));
        }
        return observable;
    }
}
