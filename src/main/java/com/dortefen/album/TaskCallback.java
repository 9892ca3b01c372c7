/*
 * A task lifecycle callback: start is called when the work begins, and complete is called with its
 * Result.
 */
package com.dortefen.album;

public interface TaskCallback<Result> {
    void complete(Result result);
    void start();
}
