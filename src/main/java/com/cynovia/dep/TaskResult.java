/*
 * Holds a task's outcome as an immutable pair. of(value) leaves the error null, and of(throwable)
 * leaves the value null.
 */
package com.cynovia.dep;

/**
 * The outcome of a task: the value its callable returned, or the error it threw.
 */
public class TaskResult<V> {
    private final V value;
    private final Throwable error;

    private TaskResult(V value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <V> TaskResult<V> of(V value) {
        return new TaskResult<>(value, null);
    }

    public static <V> TaskResult<V> of(Throwable error) {
        return new TaskResult<>(null, error);
    }

    /**
     * Only a non-null error marks failure, so a callable that returned null still counts as a
     * success.
     */
    public boolean isFailure() {
        return error != null;
    }

    public V value() {
        return value;
    }

    public Throwable error() {
        return error;
    }

    @Override
    public String toString() {
        return isFailure() ? "TaskResult{error=" + error + '}' : "TaskResult{value=" + value + '}';
    }
}
