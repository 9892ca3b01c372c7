/*
 * Base for the cache module's tasks: it holds a URL, a result file, a cancel flag, the owning
 * queue and a list of TaskListener observers, and defines the Status codes a task ends with. Each
 * notify method walks a copy of the listener list, so a listener may add or remove listeners
 * during a callback without breaking the loop.
 */
package com.dortefen.htmlcache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class Task {

    /**
     * Each status maps to a coarse State. NONE is the only in-progress one and SUCCESS the only
     * succeeded one; all others, CANCELED included, count as failed.
     */
    public enum Status {
        //@formatter:off
        NONE(State.IN_PROGRESS),
        SUCCESS(State.SUCCEEDED),
        FAILURE(State.FAILED),
        NETWORK_ERROR(State.FAILED),
        MEMORY_ERROR(State.FAILED),
        SERVER_TEMP_ERROR(State.FAILED),
        SERVER_REDIRECT(State.FAILED),
        LOCAL_TEMP_ERROR(State.FAILED),
        LOCAL_STORAGE_ERROR(State.FAILED),
        CANCELED(State.FAILED);
        //@formatter:on

        public static enum State {
            FAILED, IN_PROGRESS, SUCCEEDED
        }

        private State mState;

        Status(State state) {
            mState = state;
        }

        public State getState() {
            return mState;
        }

    }

    /**
     * Set by cancel and never cleared; nothing in this class stops running work.
     */
    private boolean mCanceled = false;

    protected TaskQueue<?> taskQueue;

    protected List<TaskListener> mListeners = new ArrayList<TaskListener>();

    protected File file;

    public interface TaskListener {
        void onStart(Task task, String url);

        void onProgress(Task task, String url, long send, long total);

        void onError(Task task, String url, Status status);

        void onComplete(Task task, String url);

        void onCancel(Task task, String url);
    }

    protected String mUrl;

    protected final void setUrl(String url) {
        mUrl = url;
    }

    public void addListener(TaskListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(TaskListener listener) {
        mListeners.remove(listener);
    }

    public TaskQueue<?> getTaskQueue() {
        return taskQueue;
    }

    public void setTaskQueue(TaskQueue<?> taskQueue) {
        this.taskQueue = taskQueue;
    }

    public abstract String getKey();

    /**
     * Every task defaults to priority 1 unless a subclass overrides it.
     */
    public int getPriority() {
        return 1;
    }

    @Override
    public abstract String toString();

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The base version does no work and notifies no listener; it just reports SUCCESS.
     */
    public Task.Status execute() {
        return Status.SUCCESS;
    }

    public File getFile() {
        return file;
    }

    /**
     * Does nothing when no file was set or the file is already gone.
     */
    public void deleteFile() {
        if (file != null && file.exists()) {
            CacheFileUtils.delete(file);
        }
    }

    public void notifyStart() {
        ArrayList<TaskListener> listeners = new ArrayList<TaskListener>(mListeners);
        for (TaskListener listener : listeners) {
            listener.onStart(this, mUrl);
        }
    }

    public void notifyProgress(long send, long total) {
        ArrayList<TaskListener> listeners = new ArrayList<TaskListener>(mListeners);
        for (TaskListener listener : listeners) {
            listener.onProgress(this, mUrl, send, total);
        }
    }

    /**
     * Returns SUCCESS, just as notifyCancel returns CANCELED and notifyError returns the status
     * passed in, so a caller can return the notify call's result directly.
     */
    public Status notifyComplete() {
        ArrayList<TaskListener> listeners = new ArrayList<Task.TaskListener>(mListeners);
        for (TaskListener listener : listeners) {
            listener.onComplete(this, mUrl);
        }
        return Status.SUCCESS;
    }

    public Status notifyCancel() {
        ArrayList<TaskListener> listeners = new ArrayList<TaskListener>(mListeners);
        for (TaskListener listener : listeners) {
            listener.onCancel(this, mUrl);
        }
        return Status.CANCELED;
    }

    public Status notifyError(Status status) {
        ArrayList<TaskListener> listeners = new ArrayList<TaskListener>(mListeners);
        for (TaskListener listener : listeners) {
            listener.onError(this, mUrl, status);
        }
        return status;
    }
}
