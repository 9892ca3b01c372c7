package com.dortefen.commoncode.network.rx;

/** One blocking unit of network work. */
public interface RxCall<T> {
    T exec() throws Throwable;

    /** Aborts the work; a call that can't be aborted ignores it. */
    default void cancel() {
    }
}
