package com.dortefen;

import android.content.Context;

import com.mobpack.internal.LoadCallback;
import com.mobpack.internal.ReflectHelper;
import com.mobpack.internal.RemoteLoader;
import com.mobpack.internal.StringDecoder;

/**
 * Asks the ad SDK for the address of its content page once the SDK's classes are loaded; the address comes back
 * through {@link UrlCallback}. The SDK's classes are looked up by their encoded names, as in the other ad shells.
 */
public class ProxyLoader {
    static final String targetClassName = StringDecoder.decode("");
    static final String callbackClassName = StringDecoder.decode("");

    public interface UrlCallback {
        void onUrl(String url);
    }

    /** A request run once the SDK is loaded; nothing is asked when it can't be loaded. */
    interface LoaderCallback extends LoadCallback {
        @Override
        default void onLoadFailed() {
        }
    }

    public static void getCpuInfoUrl(Context context, String appId, int sourceId, UrlCallback callback) {
        new RemoteLoader(context, new CpuInfoUrlIntRequest(context, appId, sourceId, callback));
    }

    public static void getCpuInfoUrl(Context context, String appId, String channel, UrlCallback callback) {
        new RemoteLoader(context, new CpuInfoUrlStringRequest(context, appId, channel, callback));
    }

    /** The SDK's callback, handing the address it answers on to callback. */
    static Object createProxy(final UrlCallback callback) {
        return ReflectHelper.newProxy(callbackClassName, RemoteLoader.classLoader, (proxy, method, args) -> {
            if (callback != null && args != null && args.length > 0 && args[0] instanceof String) {
                callback.onUrl((String) args[0]);
            }
            return null;
        });
    }
}
