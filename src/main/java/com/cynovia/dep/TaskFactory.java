/*
 * Static shortcuts that build a Task from a name and a Callable, with an optional thread mode.
 */
package com.cynovia.dep;

import java.util.concurrent.Callable;

public class TaskFactory {
    public static <V> Task<V> create(String name, Callable<V> callable) {
        return new Task<>(name, callable);
    }

    public static <V> Task<V> createWithFlag(String name, Callable<V> callable, boolean filter) {
        // The boolean maps to thread mode 3 when true and 0 when false.
        return new Task<>(name, callable, filter ? 3 : 0);
    }

    public static <V> Task<V> create(String name, Callable<V> callable, @Task.ThreadMode int threadMode) {
        return new Task<>(name, callable, threadMode);
    }
}
