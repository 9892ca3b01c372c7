/*
 * Adds set-level callbacks: TaskSet calls onTaskSetStart when root starts and onTaskSetFinish when
 * end finishes.
 */
package com.cynovia.dep;

public interface TaskSetObserver extends TaskObserver {
    void onTaskSetStart(TaskSet taskSet);
    void onTaskSetFinish(TaskSet taskSet);
}
