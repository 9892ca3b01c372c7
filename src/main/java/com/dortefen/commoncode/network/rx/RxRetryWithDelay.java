/*
 * Drives retryWhen: each upstream error either becomes a timer that triggers a resubscription or,
 * past the limit, is re-emitted to end the stream.
 */
package com.dortefen.commoncode.network.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/** For retryWhen: resubscribes up to maxRetries times, delayMillis apart, then passes the error on. */
public class RxRetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int mMaxRetries;
    private final long mDelayMillis;
    private int mRetryCount;

    public RxRetryWithDelay(int maxRetries, long delayMillis) {
        mMaxRetries = maxRetries;
        mDelayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // The count lives on this instance, so with maxRetries 2 the first two errors each
                // wait delayMillis and retry, and the third error is passed on.
                if (++mRetryCount <= mMaxRetries) {
                    return Observable.timer(mDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
