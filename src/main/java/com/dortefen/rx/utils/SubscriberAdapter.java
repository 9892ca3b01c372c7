package com.dortefen.rx.utils;

import rx.Subscriber;

/** Subscriber whose callbacks do nothing; override the ones needed. */
public class SubscriberAdapter<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
