/*
 * Wraps an Android Handler so that queued messages and posted runnables reach a subclass only
 * while the wrapper is still reachable and its isFinished returns false. The static inner handler
 * holds the wrapper through a WeakReference, while the wrapper holds the handler strongly. Every
 * public method forwards to that inner handler, and delivered messages come back through
 * handleMessage, which subclasses override.
 */
package com.dortefen.android.web.webview.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 基础handler 处理生成的handler防止泄露，
 * 确保避免Handler引起的内存泄漏
 */
public abstract class WubaHandler {
    /**
     * 创建基础hanler
     */
    private final UnLeakHandler handler;


    /**
     * 静态Handler 内部类,避免内存泄漏
     */
    private static class UnLeakHandler extends Handler {
        /**
         * This reference is weak so that messages waiting in the queue, which reference this
         * handler, do not keep the wrapper and whatever it references alive.
         */
        private WeakReference<WubaHandler> ref;

        public UnLeakHandler(WubaHandler bp) {
            ref = new WeakReference<WubaHandler>(bp);
        }

        public UnLeakHandler(WubaHandler bp, Looper looper) {
            super(looper);
            ref = new WeakReference<WubaHandler>(bp);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Read once so that the null check and the isFinished call act on the same object.
            WubaHandler babyHandler = ref.get();
            if (babyHandler != null) {
                if (!babyHandler.isFinished()) {
                    try {
                        // Android's dispatchMessage runs a posted Runnable or calls handleMessage,
                        // so both are gated by the checks above. Any Exception thrown there is
                        // caught and discarded, so it never reaches the Looper.
                        super.dispatchMessage(msg);
                    } catch (Exception e) {

                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() == null) {
                return;
            }
            ref.get().handleMessage(msg);
        }

    }

    public WubaHandler(Looper looper) {
        handler = new UnLeakHandler(this, looper);
    }

    /**
     * Binds the inner handler to the calling thread's Looper, and Android's Handler throws if that
     * thread has none.
     */
    public WubaHandler() {
        handler = new UnLeakHandler(this);
    }

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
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
        return handler.sendEmptyMessage(what);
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

    /**
     * Messages sent directly on the returned Handler still pass through the reachability and
     * isFinished checks.
     */
    public final Handler getHandler() {
        return handler;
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

    /**
     * Empty by default, so messages sent without a Runnable do nothing unless a subclass overrides
     * this.
     */
    public void handleMessage(Message msg) {
    }

    /**
     * 抽象方法，子类必须实现，
     * 返回true时不再分发消息
     */
    public abstract boolean isFinished();

}
