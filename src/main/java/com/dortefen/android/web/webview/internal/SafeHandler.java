/*
 * Subclasses supply isFinished and may override handleMessage, and every public method forwards to
 * one inner Handler created in the constructor. That inner Handler is the target of queued
 * messages, so a pending message keeps only it alive, not the SafeHandler or what the SafeHandler
 * references. At dispatch the inner Handler drops the message if the SafeHandler was collected or
 * reports finished. Otherwise the normal Handler dispatch runs, invoking a posted Runnable or
 * calling handleMessage.
 */
package com.dortefen.android.web.webview.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Wraps a Handler that holds this object weakly and stops dispatching once it is finished.
 */
public abstract class SafeHandler {

    /**
     * Holds the SafeHandler only through a WeakReference, while the SafeHandler holds this Handler
     * strongly through its handler field.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<SafeHandler> ref;

        public WeakHandler(SafeHandler outer) {
            ref = new WeakReference<SafeHandler>(outer);
        }

        public WeakHandler(SafeHandler outer, Looper looper) {
            super(looper);
            ref = new WeakReference<SafeHandler>(outer);
        }

        @Override
        public void dispatchMessage(Message msg) {

            SafeHandler outer = ref.get();
            // Checked before every message, posted Runnables included, so both kinds stop as soon
            // as isFinished returns true, without removing them from the queue.
            if (outer == null || outer.isFinished()) {
                return;
            }

            // Any Exception thrown by a Runnable or handleMessage is discarded here, so it neither
            // reaches the Looper nor gets logged.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {}
        }

        @Override
        public void handleMessage(Message msg) {

            // Reached through super.dispatchMessage only for messages without a Runnable; forwards
            // them to the SafeHandler's overridable handleMessage.
            SafeHandler outer = ref.get();
            if (outer == null) {
                return;
            }

            outer.handleMessage(msg);
        }
    }

    private final Handler handler;
    
    /**
     * Binds the inner Handler to the given Looper, so messages run on that Looper's thread
     * whichever thread sends them.
     */
    public SafeHandler(Looper looper){
        handler = new WeakHandler(this, looper);
    }

    /**
     * Uses the Handler no-argument constructor, which binds to the calling thread's Looper and
     * throws if that thread has none.
     */
    public SafeHandler() {
        handler = new WeakHandler(this);
    }

    /**
     * @return handler
     */
    public final Handler getHandler() {
        return handler;
    }

    /**
     * Handler Message
     * @param msg
     */
    public void handleMessage(Message msg) {}

    /**
     * Whether messages should no longer be dispatched
     * @return true/false
     */
    public abstract boolean isFinished();

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
        // uptimeMillis is on the SystemClock.uptimeMillis time base, not wall-clock time.
        return handler.postAtTime(r, uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(r, token, uptimeMillis);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public final void removeCallbacks(Runnable r, Object token) {
        handler.removeCallbacks(r, token);
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
      return  handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
    
    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }
}
