// Stand-in for the ad SDK's (com.mobpack) remote class loader: a plain stand-in that loads no ad.
package com.mobpack.internal;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * The SDK would fetch its ad code and expose it through {@link #classLoader}. This stand-in loads
 * nothing: the loader stays null and every load reports failure, so callers take their no-ad path.
 */
public class RemoteLoader {
    private static final String TAG = "RemoteLoader";

    /** The ad SDK's class loader; null while no SDK code is loaded, which here is always. */
    public static volatile ClassLoader classLoader;

    public RemoteLoader(Context context, LoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (classLoader != null) {
            callback.onLoaded();
        } else {
            callback.onLoadFailed();
        }
    }

    /** Records an SDK event (log only). */
    public static void record(Context context, Object... values) {
        Log.i(TAG, Arrays.toString(values));
    }

    /** Hands the host's custom flag to the loaded SDK; nothing is loaded here. */
    public static void syncCustomFlag() {
    }

    /** Hands the host's action bar theme to the loaded SDK; nothing is loaded here. */
    public static void syncActionBarTheme() {
    }
}
