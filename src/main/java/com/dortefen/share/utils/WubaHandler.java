/*
 * Wraps an Android Handler so queued work does not keep its owner alive and is dropped once the
 * owner reports it is finished. The inner handler holds the owner only through a weak reference.
 * Each message is dispatched only while that owner is still reachable and isFinished returns
 * false. Exceptions thrown during dispatch are printed, not passed on. Subclasses implement
 * isFinished and override handleMessage; the other methods forward to the inner handler.
 */
package com.dortefen.share.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WubaHandler {
    /**
     * A static nested class, so it keeps no hidden reference to this object and the weak one is
     * the only link.
     */
    private final WeakHandler mHandler;

    public WubaHandler(Looper looper) {
        mHandler = new WeakHandler(this, looper);
    }

    /**
     * The no-argument form binds to the calling thread's looper, so it must run on a thread that
     * has one.
     */
    public WubaHandler() {
        mHandler = new WeakHandler(this);
    }

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
        return mHandler.postAtTime(r, uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return mHandler.postAtTime(r, token, uptimeMillis);
    }

    public final boolean hasMessages(int what) {
        return mHandler.hasMessages(what);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public final void removeCallbacks(Runnable r, Object token) {
        mHandler.removeCallbacks(r, token);
    }

    public final boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mHandler.sendEmptyMessage(what);  
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return mHandler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Not final, but the other send methods forward straight to the inner handler, so overriding
     * this affects only direct calls.
     */
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return mHandler.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * Work posted through the returned handler still passes the weak-reference and isFinished
     * checks.
     */
    public final Handler getHandler() {
        return mHandler;
    }

    public final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        mHandler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }

    public Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return mHandler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return mHandler.obtainMessage(what, arg1, arg2);
    }
    
    /**
     * Default does nothing; subclasses override it to receive messages.
     */
    public void handleMessage(Message msg) {

    }

    private static class WeakHandler extends Handler {
        private WeakReference<WubaHandler> handlerRef = null;

        WeakHandler(WubaHandler handler) {
            handlerRef = new WeakReference<WubaHandler>(handler);
        }

        WeakHandler(WubaHandler handler, Looper looper) {
            super(looper);
            handlerRef = new WeakReference<WubaHandler>(handler);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage handles posted Runnables as well as messages, so both are skipped
            // silently once the owner is collected or finished.
            WubaHandler wubaHandler = handlerRef.get();
            if (wubaHandler != null && !wubaHandler.isFinished()) {
                try {
                    super.dispatchMessage(msg);
                } catch (Exception e) {
                    // Only Exceptions are caught here; Errors still propagate to the looper.
                    e.printStackTrace();
                }
                
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The reference is checked again because the owner can be collected after dispatch
            // checked it.
            if (handlerRef.get() == null) {
                return;
            }
            handlerRef.get().handleMessage(msg);
        }
    }

    /**
     * Checked before every dispatch; returning true makes all queued and later work a no-op.
     */
    public abstract boolean isFinished();
}
