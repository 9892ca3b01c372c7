package com.dortefen.rx.utils;

import android.util.Log;

import rx.Subscriber;

/** Subscriber that logs errors; onNext is left to the caller. */
public abstract class RxWubaSubsriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxWubaSubsriber", "onError", e);
    }
}
