package com.dortefen.loginsdk.task.callback;

/**
 * One-shot result callback of the login SDK's background work.
 */
public abstract class ICallback<T> {
    public abstract void call(T t);

    /** The work failed; by default nothing is reported. */
    public void error(Throwable e) {
    }
}
