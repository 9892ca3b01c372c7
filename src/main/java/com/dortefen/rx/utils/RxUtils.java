/*
 * Small RxJava helpers: unsubscribe only when a subscription exists, reuse a composite
 * subscription unless it has been unsubscribed, and run work on the io scheduler with results
 * delivered on the Android main thread.
 */
package com.dortefen.rx.utils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RxUtils {

    public static void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public static CompositeSubscription createCompositeSubscriptionIfNeed(CompositeSubscription subscription) {
        // An unsubscribed CompositeSubscription immediately unsubscribes anything added to it
        // later, so a new one is returned.
        if (subscription == null || subscription.isUnsubscribed()) {
            return new CompositeSubscription();
        }
        return subscription;
    }

    /** Work on io, results on the main thread. */
    public static <T> Observable.Transformer<T, T> ioToMain() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
