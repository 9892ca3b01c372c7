/*
 * Callbacks for a task's start and finish; TaskSet registers these on its tasks to relay events.
 */
package com.cynovia.dep;

public interface TaskObserver {
    void onStart(Task task);
    void onFinish(Task task);
}
