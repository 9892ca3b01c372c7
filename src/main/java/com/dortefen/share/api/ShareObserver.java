/*
 * Process-wide event bus. A lazily created singleton keeps the registered listeners, and
 * fireUpdate calls each one synchronously on the caller's thread with the event name and payload.
 * The list is copy-on-write, so a listener may register or unregister during a dispatch without
 * breaking the loop. That change takes effect from the next fireUpdate, not the one in progress.
 */
package com.dortefen.share.api;

import java.io.ObjectStreamException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareObserver {

    private final List<ObserverListener> listeners = new CopyOnWriteArrayList<>();

    private ShareObserver() {
    }

    /**
     * 防止反序列可能重新生成的新对象
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public static ShareObserver getInstance() {
        return ShareObserverHolder.instance;
    }

    /**
     * 同步方法
     * 通知外部进行回调
     */
    public <Result> void fireUpdate(String eventName, Result arg) {
        if (listeners.isEmpty()) {
            return;
        }
        for (ObserverListener listener : listeners) {
            if (listener != null) {
                listener.notifyAll(eventName, arg);
            }
        }
    }

    /**
     * 注册观察者
     */
    public void register(ObserverListener mListener) {
        // The contains check keeps each listener in the list at most once, so registering it again
        // does not cause double notifications.
        if (null != mListener && !listeners.contains(mListener)) {
            listeners.add(mListener);
        }
    }

    /**
     * 注销观察者
     */
    public void unregister(ObserverListener mListener) {
        if (null != mListener) {
            listeners.remove(mListener);
        }
    }

    public interface ObserverListener<Result> {
        void notifyAll(String eventName, Result arg);
    }

    private static final class ShareObserverHolder {
        /**
         * The instance lives in a nested holder class, so it is created on the first getInstance
         * call. JVM class initialization guarantees a single instance across threads.
         */
        private static ShareObserver instance = new ShareObserver();
    }
}
