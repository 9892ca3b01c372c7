/*
 * Adapts a blocking RxCall to an Observable: each subscription runs the call on the subscribing
 * thread and emits one value then completion, or an error.
 */
package com.dortefen.commoncode.network.rx;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/** Runs an RxCall when subscribed and emits its result once. */
public class RxRequestOnSubscribe<T> implements Observable.OnSubscribe<T> {
    private final RxCall<T> mCall;

    public RxRequestOnSubscribe(RxCall<T> call) {
        mCall = call;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        // Registered before exec so that unsubscribing while the call blocks cancels it; a result
        // or error arriving after unsubscribe is dropped.
        subscriber.add(Subscriptions.create(mCall::cancel));
        try {
            T result = mCall.exec();
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        } catch (Throwable e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }
}
