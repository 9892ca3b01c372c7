package com.dortefen.rn.common.asyncupdate;

import com.facebook.react.bridge.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Async hot update of RN pages: the latest event of each page (by instance id) and the page's
 * listener, told at once. A callback handed with an event is answered with the event too.
 */
public final class AsyncUpdateCallbackHolder {
    public static final String CHECK_FOR_UPDATE = "checkForUpdate";
    public static final String UPDATE_READY = "updateReady";
    public static final String UPDATE_FAILED = "updateFailed";

    public interface Listener {
        void onEvent(String event, HotUpdateInfo info);
    }

    private static final AsyncUpdateCallbackHolder INSTANCE = new AsyncUpdateCallbackHolder();
    private final Map<Integer, Listener> listeners = new ConcurrentHashMap<>();
    private final Map<Integer, Object[]> lastEvents = new ConcurrentHashMap<>();

    private AsyncUpdateCallbackHolder() {
    }

    public static AsyncUpdateCallbackHolder getInstance() {
        return INSTANCE;
    }

    /** Registers the page's listener and tells it the page's last event, if any. */
    public void setListener(int fragmentId, Listener listener) {
        listeners.put(fragmentId, listener);
        Object[] last = lastEvents.get(fragmentId);
        if (last != null) {
            listener.onEvent((String) last[0], (HotUpdateInfo) last[1]);
        }
    }

    public void onCheckForUpdate(int fragmentId, Callback callback, HotUpdateInfo info) {
        dispatch(fragmentId, CHECK_FOR_UPDATE, callback, info);
    }

    public void onUpdateReady(int fragmentId, Callback callback, HotUpdateInfo info) {
        dispatch(fragmentId, UPDATE_READY, callback, info);
    }

    public void onUpdateFailed(int fragmentId, Callback callback, HotUpdateInfo info) {
        dispatch(fragmentId, UPDATE_FAILED, callback, info);
    }

    public void removeCache(int fragmentId) {
        listeners.remove(fragmentId);
        lastEvents.remove(fragmentId);
    }

    private void dispatch(int fragmentId, String event, Callback callback, HotUpdateInfo info) {
        lastEvents.put(fragmentId, new Object[]{event, info});
        Listener listener = listeners.get(fragmentId);
        if (listener != null) {
            listener.onEvent(event, info);
        }
        if (callback != null) {
            callback.invoke(event, info.bundleId, info.currentVersion, info.newVersion, info.forceUpdate);
        }
    }
}
