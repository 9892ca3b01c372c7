package com.dortefen.commons.sysextention.asynctask;

public class AsyncTaskUtils {

    /** Cancels a task that has not finished, letting a running doInBackground complete. */
    public static void cancelTask(ConcurrentAsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
    }

    /** Cancels a task that has not finished, interrupting its worker. */
    public static void cancelTaskInterrupt(ConcurrentAsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    public static void cancelTask(ConcurrentAsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        if (task != null && task.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    /** The same for a platform AsyncTask. */
    public static void cancelTask(android.os.AsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }
}
