/*
 * Wraps an object in a dynamic proxy that lets a call through only if the same method has not run
 * within the interval; otherwise the proxy returns the result of that method's last real call.
 * debounce uses the system long-press timeout as the interval. An object whose class declares no
 * interfaces is returned unwrapped, because a proxy can only implement interfaces.
 */
package com.dortefen.town.supportor.util2;

import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.dortefen.commons.log.LOGGER;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class DebounceUtils {
    private static final String TAG = "DebounceUtil";

    private static final long LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

    public static <T> T debounce(T t) {
        return createDebounceProxy(t, LONG_PRESS_TIMEOUT);
    }

    @SuppressWarnings("unchecked")
    public static <T> T createDebounceProxy(T t, final Long interval) {
        if (t == null) {
            return t;
        }

        final T target = t;
        // getInterfaces lists only interfaces declared on the object's own class, not those
        // inherited from a superclass, so the proxy can be cast only to those.
        final Class<?>[] interfaces = target.getClass().getInterfaces();
        if (interfaces == null || interfaces.length == 0) {
            return t;
        }

        return (T) Proxy.newProxyInstance(
                target.getClass().getClassLoader(),
                interfaces,
                new InvocationHandler() {
                    // There is one cache per proxy, keyed by Method, so each method is debounced
                    // on its own and separate proxies never share timestamps.
                    private Map<Method, CacheEntry> cache = new HashMap<>();

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        CacheEntry entry = cache.get(method);

                        final long current = SystemClock.elapsedRealtime();
                        final boolean isDebounceCall = entry != null && (current - entry.timestamp) <= interval;

                        if (isDebounceCall) {
                            LOGGER.d(TAG, "target=" + target + ", method=" + method.getName() + " skip.");
                        } else {
                            LOGGER.d(TAG, "target=" + target + ", method=" + method.getName() + " invoked.");

                            Object ret = method.invoke(target, args);
                            // The timestamp is taken after the call returns, and skipped calls
                            // never refresh it: with a 500 ms interval, a call ending at 10 ms
                            // makes calls up to 510 ms return its cached result, and a call at 600
                            // ms runs again.
                            CacheEntry cacheEntry = new CacheEntry(SystemClock.elapsedRealtime(), ret);
                            cache.put(method, cacheEntry);
                            entry = cacheEntry;
                        }

                        return entry.result;
                    }
                });
    }

    private static class CacheEntry {
        private final long timestamp;
        private final Object result;

        public CacheEntry(long timestamp, Object result) {
            this.timestamp = timestamp;
            this.result = result;
        }
    }
}
