/*
 * Entry point to the app's shared thread pools. executor(level) returns the pool built by
 * ExecutorCreator. background() and async() wrap the same pools as RxJava Schedulers, each created
 * once on first use by its holder class. mainThread() delegates to RxAndroid's main-thread
 * scheduler.
 */
package com.dortefen.commons.thread;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线程池调度库，用于统一管理app内的线程池。<br/>
 */
public class WBSchedulers {

    /// 后台线程，尽量做IO, http, 数据库等操作, 用于后台准备数据的运算 ///
    public static final int BACKGROUND = 0x00;

    /// 异步线程，尽量做异步通知处理, 用于对传过来的数据进行运算 ///
    public static final int ASYNC = 0x01;

    /// 已废弃，按BACKGROUND处理 ///
    @Deprecated
    private static final int SINGLE = 0x02;


    /**
     * 根据Level获取线程池
     */
    public static Executor executor(@Level int level) {
        return ExecutorCreator.executor(level);
    }



    /**
     * 后台线程池，尽量做IO, http, 数据库等操作, 用于后台准备数据的运算
     */
    public static Scheduler background() {
        return BackgroundScheduler.INSTANCE;
    }


    private static class BackgroundScheduler {
        /**
         * Shares threads with executor(BACKGROUND), since it wraps that same pool instance.
         */
        static final Scheduler INSTANCE = Schedulers.from(executor(BACKGROUND));
    }


    /**
     * 异步线程池，尽量做异步通知处理, 用于对传过来的数据进行运算
     */
    public static Scheduler async() {
        return AsyncScheduler.INSTANCE;
    }


    private static class AsyncScheduler {
        static final Scheduler INSTANCE = Schedulers.from(executor(ASYNC));
    }


    /**
     * 获取和主线程(android-main)交互用的调度线程
     */
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }


    /**
     * Lint limits level arguments to BACKGROUND and ASYNC; any other value that still arrives gets
     * the background pool.
     */
    @IntDef({BACKGROUND, ASYNC})
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {}
}
