package com.telnetor.sdk.api;

import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;

/**
 * Hands a payment's outcome to the callback of the caller that started it; the callback is used once.
 */
public final class ResultManager {
    private static final ResultManager INSTANCE = new ResultManager();
    private Pay58ResultCallback callback;

    private ResultManager() {
    }

    public static ResultManager getIstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(Pay58ResultCallback callback) {
        this.callback = callback;
    }

    public synchronized void resultCallback(PayResult result) {
        Pay58ResultCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.pay58ResultCallback(result);
        }
    }
}
