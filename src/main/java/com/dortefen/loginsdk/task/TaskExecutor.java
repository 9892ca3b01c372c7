/*
 * Runs SDK work on a fixed pool of three background threads and posts UI work to the main looper
 * through one lazily made Handler.
 */
package com.dortefen.loginsdk.task;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.loginsdk.log.LOGGER;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK work on a small background pool, and posts to the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static Handler sMainHandler;

    public static void execute(final Runnable task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A Throwable from the task is only logged, so a failing task never kills a pool
                // thread and the caller is not told.
                try {
                    task.run();
                } catch (Throwable t) {
                    LOGGER.d("TaskExecutor", "task failed", t);
                }
            }
        });
    }

    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs at once, inline; elsewhere it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    public static void post(Runnable task) {
        postDelayed(task, 0);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        // Made once under the class lock, always on the main looper, whichever thread asks first.
        synchronized (TaskExecutor.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.postDelayed(task, delayMillis);
    }
}
