/*
 * A static registry of LoginEventCallback objects. It fans one int event out to the matching
 * method on each registered callback. All list access synchronizes on the list. Callbacks run on
 * whichever thread calls dispatch.
 */
package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.model.PassportCommonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open login pages about logins, logouts and account switches.
 */
public class LoginEventDispatcher {
    public static final int EVENT_LOGIN = 0;
    public static final int EVENT_LOGOUT = 1;
    public static final int EVENT_ACCOUNT_CHANGED = 2;

    private static final List<LoginEventCallback> CALLBACKS = new ArrayList<>();

    public static void register(LoginEventCallback callback) {
        synchronized (CALLBACKS) {
            // Null and already-registered callbacks are ignored. The check uses equals, so each
            // callback is called once per event.
            if (callback != null && !CALLBACKS.contains(callback)) {
                CALLBACKS.add(callback);
            }
        }
    }

    public static void unregister(LoginEventCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(callback);
        }
    }

    /** Any event other than logout or account change counts as a finished login. */
    public static void dispatch(int event, boolean success, String msg, PassportCommonBean bean) {
        List<LoginEventCallback> copy;
        synchronized (CALLBACKS) {
            // Callbacks are run on a snapshot taken under the lock. A callback can then register
            // or unregister during dispatch without a ConcurrentModificationException, and those
            // changes take effect from the next event.
            copy = new ArrayList<>(CALLBACKS);
        }
        for (LoginEventCallback cb : copy) {
            if (event == EVENT_LOGOUT) {
                cb.onLogoutFinished(success, msg, bean);
            } else if (event == EVENT_ACCOUNT_CHANGED) {
                cb.onAccountChanged(success, msg, bean);
            } else {
                cb.onLoginFinished(success, msg, bean);
            }
        }
    }
}
