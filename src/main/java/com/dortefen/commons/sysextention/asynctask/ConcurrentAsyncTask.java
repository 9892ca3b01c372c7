/*
 * Runs doInBackground on a shared cached thread pool, so any number of tasks run at once, and
 * reports back on the main thread through a static Handler. execute moves the task from PENDING to
 * RUNNING on the calling thread, calls onPreExecute there, and submits the work. The posted
 * callback sets FINISHED and then calls onCancelled, rethrows the error, or calls onPostExecute.
 * Cancellation is a flag, checked before the work starts, before each progress delivery and when
 * the result arrives, plus an optional Future cancel. An instance can be executed only once.
 */
package com.dortefen.commons.sysextention.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask-like work that runs on a shared pool, so tasks run side by side: doInBackground on a
 * worker, onPreExecute, onProgressUpdate, onPostExecute and onCancelled on the main thread.
 */
public abstract class ConcurrentAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * volatile so getStatus on any thread sees the FINISHED set on the main thread.
     */
    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private volatile Future<?> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        Future<?> future = mFuture;
        // Before execute there is no Future, so the call only sets the flag and returns true.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final ConcurrentAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (mStatus != Status.PENDING) {
            // A second execute throws, even after the first has finished.
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        mFuture = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                Throwable error = null;
                // Covers a cancel made before execute, when there was no Future to stop the work.
                if (!isCancelled()) {
                    try {
                        result = doInBackground(params);
                    } catch (Throwable t) {
                        error = t;
                    }
                }
                final Result r = result;
                final Throwable e = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = Status.FINISHED;
                        // Cancellation wins over both a result and an error: a task cancelled
                        // while doInBackground ran gets onCancelled, and its result is dropped.
                        if (isCancelled()) {
                            onCancelled();
                        } else if (e != null) {
                            throw new RuntimeException("An error occurred while executing doInBackground()", e);
                        } else {
                            onPostExecute(r);
                        }
                    }
                });
            }
        });
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (isCancelled()) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since cancel may come after the post was
                // queued.
                if (!isCancelled()) {
                    onProgressUpdate(values);
                }
            }
        });
    }
}
