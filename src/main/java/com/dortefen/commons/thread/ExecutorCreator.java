/*
 * Builds the process-wide thread pools behind WBSchedulers. executor(level) returns one of two
 * singletons, each created by its holder class on the first request for its level. Each is a
 * bounded NamedThreadPoolExecutor whose threads come from NamedThreadFactory and set their own
 * priority when they start.
 */
package com.dortefen.commons.thread;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * executor生成器。
 */
class ExecutorCreator {

    /**
     * ASYNC selects the async pool. Every other level, including BACKGROUND and the retired value
     * 2, gets the background pool.
     */
    @NonNull
    public static Executor executor(int level) {
        switch (level){
            case WBSchedulers.ASYNC:
                return AsyncHolder.INSTANCE;
            default:
            case WBSchedulers.BACKGROUND:
                return BackgroundHolder.INSTANCE;
        }
    }


    private static Executor newSinglePool() {
        Executor executor = Executors.newSingleThreadExecutor(
                new NamedThreadFactory("58App-Single-Thread", Process.THREAD_PRIORITY_BACKGROUND));
        TUtils.log("new Executor:", executor.toString());
        return executor;
    }


    private static class BackgroundHolder {
        static final Executor INSTANCE = background();

        @NonNull
        private static Executor background() {
            int CPU_COUNT = Runtime.getRuntime().availableProcessors();
            // For example, with 4 processors the core size is max(5, 5) = 5 and the maximum is
            // max(9, 5) = 9; with 8 processors they are 9 and 17.
            int CORE_POOL_SIZE = Math.max(CPU_COUNT + 1, 5);
            int MAXIMUM_POOL_SIZE = Math.max(2 * CPU_COUNT + 1, CORE_POOL_SIZE);
            int KEEP_ALIVE = 1;
            int BLOCK_QUEUE_SIZE = 128;

            // Once the core threads are busy, ThreadPoolExecutor queues up to 128 tasks and only
            // adds threads, up to the maximum, after the queue is full.
            BlockingQueue<Runnable> blockQueue = new LinkedBlockingQueue<Runnable>(BLOCK_QUEUE_SIZE);
            ThreadFactory threadFactory = new NamedThreadFactory("58App-Background-Thread", Process.THREAD_PRIORITY_BACKGROUND);
            // When both the queue and the maximum number of threads are full, the oldest queued
            // task is dropped, the new one is retried, and the rejection is logged.
            RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    super.rejectedExecution(r, executor);
                    TUtils.log("reject runnable:", r.toString(), ",", executor.toString());
                }
            };

            NamedThreadPoolExecutor executor = new NamedThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE, TimeUnit.SECONDS, blockQueue,
                    threadFactory, handler);

            executor.setName("58App-Background");
            // Lets core threads also exit after one idle second, so an idle pool shrinks to no
            // threads.
            executor.allowCoreThreadTimeOut(true);
            TUtils.log("new Executor:" + Process.myPid(), "|", executor.toString());
            return executor;
        }

    }



    private static class AsyncHolder {
        static final Executor INSTANCE = async();

        @NonNull
        private static Executor async() {
            int CPU_COUNT = Runtime.getRuntime().availableProcessors();
            // For example, with 4 processors the core size is max(5, 4) = 5 and the maximum is
            // max((int) 5.8, 5) = 5. With 2 processors both are 4, and with 8 processors they are
            // 9 and 10.
            int CORE_POOL_SIZE = Math.max(CPU_COUNT + 1, 4);
            int MAXIMUM_POOL_SIZE = Math.max((int) (1.2 * CPU_COUNT + 1), CORE_POOL_SIZE);
            int KEEP_ALIVE = 1;
            int BLOCK_QUEUE_SIZE = 128;

            BlockingQueue<Runnable> blockQueue = new LinkedBlockingQueue<Runnable>(BLOCK_QUEUE_SIZE);
            // One below the background value, and lower Android priority values mean higher
            // priority, so async threads are favored slightly over background ones.
            ThreadFactory threadFactory = new NamedThreadFactory("58App-Async-Thread", Process.THREAD_PRIORITY_BACKGROUND - 1);
            RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    super.rejectedExecution(r, executor);
                    TUtils.log("reject runnable:", r.toString(), ",", executor.toString());
                }
            };

            NamedThreadPoolExecutor executor = new NamedThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE, TimeUnit.SECONDS, blockQueue,
                    threadFactory, handler);

            executor.setName("58App-Async");
            executor.allowCoreThreadTimeOut(true);
            TUtils.log("new Executor:" + Process.myPid(), "|", executor.toString());
            return executor;
        }

    }


    /**
     *  用于调试的命名工厂类
     */
    private static class NamedThreadFactory extends AtomicLong implements ThreadFactory {
        private String mPrefix;
        private int mPriority;
        /**
         * Present because AtomicLong is Serializable.
         */
        private static final long serialVersionUID = -1401163056383184497L;

        public NamedThreadFactory(String prefix, int priority) {
            mPrefix = prefix;
            mPriority = priority;
        }

        /**
         * Uses its own AtomicLong value as the thread counter, so each factory names its threads
         * #1, #2 and so on after the prefix.
         */
        public Thread newThread(Runnable r) {
            return new Thread(r, mPrefix + " #" + incrementAndGet()) {
                @Override
                public void run() {
                    // Process.setThreadPriority without a thread id applies to the calling thread,
                    // so it is called inside run, on the new thread itself.
                    Process.setThreadPriority(mPriority);
                    super.run();
                }
            };
        }
    }
}
