/*
 * Unsubscribes only a non-null subscription that is still active, so callers can pass null or one
 * that has already ended.
 */
package com.dortefen.star.client.map.appinfo;

import androidx.annotation.Nullable;

import rx.Subscription;

public class SubscriptionUtils {
    public static void unsubscribe(@Nullable Subscription delegate) {
        if (delegate != null && !delegate.isUnsubscribed()) {
            delegate.unsubscribe();
        }
    }
}
