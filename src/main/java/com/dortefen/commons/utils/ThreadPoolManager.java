/*
 * Runs a Runnable on RxJava's io scheduler by emitting it, calling run inside map and subscribing
 * with a SubscriberAdapter; sInstance is an eagerly built shared instance that newInstance
 * returns.
 */
package com.dortefen.commons.utils;

import com.dortefen.rx.utils.SubscriberAdapter;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 
 * 公用线程池管理
 * 
 */
public final class ThreadPoolManager {

    /**
     * 推荐使用此线程池
     */
    private final static ThreadPoolManager sInstance = new ThreadPoolManager();

    public static ThreadPoolManager newInstance() {
        return sInstance;
    }

    public static void addExecuteTask(final Runnable run){
        Observable.just(run).map(new Func1<Runnable, Void>() {
            @Override
	        public Void call(Runnable runnable) {
                // Runs on an io thread because of subscribeOn; an exception thrown here goes to
                // the subscriber's onError, not to the caller.
                runnable.run();
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter<Void>());
    }
}
