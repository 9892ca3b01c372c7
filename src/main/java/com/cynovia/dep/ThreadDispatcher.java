/*
 * Posts a Runnable to run under a Task.ThreadMode value chosen by the caller.
 */
package com.cynovia.dep;

public interface ThreadDispatcher {
    void post(@Task.ThreadMode int threadMode, Runnable r);
}
