/*
 * ThreadPoolExecutor that carries a display name for logging. toString puts the name first and
 * falls back to a default tag when none is set, and beforeExecute logs the worker thread and the
 * runnable before each task runs.
 */
package com.dortefen.commons.thread;

import androidx.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 命名线程池
 */
class NamedThreadPoolExecutor extends ThreadPoolExecutor {
    @Nullable
    private String mTagName;

    public NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // Runs on the worker thread, just before the task starts.
        TUtils.log("beforeExecute new runnable: ", t.toString(), "," , r.toString());
        super.beforeExecute(t, r);
    }

    public void setName(@Nullable String tagName) {
        mTagName = tagName;
    }

    public String name() {
        return mTagName == null? "58App-ThreadPool" : mTagName;
    }

    @Override
    public String toString() {
        return name() + "|" + super.toString();
    }
}
