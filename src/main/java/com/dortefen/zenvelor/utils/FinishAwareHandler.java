package com.dortefen.zenvelor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that drops its messages once its owner reports finished.
 */
public abstract class FinishAwareHandler extends Handler {
    public FinishAwareHandler() {
        super(Looper.getMainLooper());
    }

    public abstract boolean isFinished();

    @Override
    public void dispatchMessage(Message msg) {
        if (!isFinished()) {
            super.dispatchMessage(msg);
        }
    }
}
