package com.dortefen.mvp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs tasks one after another, in submission order, on the main thread. */
class SerialExecutor implements Executor {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper() && !mHandler.hasMessages(0)) {
            command.run();
        } else {
            mHandler.post(command);
        }
    }
}
