package com.dortefen.star.client.map.utils;

import rx.Subscription;

/**
 * Rx helpers.
 */
public class RxUtil {
    /**
     * Ends the subscription if it is still running.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
