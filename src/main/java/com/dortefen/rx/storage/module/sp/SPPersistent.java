/*
 * Backs the key/value store with one private SharedPreferences file through SPRequest; the typed
 * and Rx forms come from AbsKvCacheEngine.
 */
package com.dortefen.rx.storage.module.sp;

import android.content.Context;

import com.dortefen.rx.storage.AbsKvCacheEngine;

/** Key/value store on one SharedPreferences file, through SPRequest. */
public class SPPersistent extends AbsKvCacheEngine {
    private final SPRequest mRequest;

    public SPPersistent(Context context, String spName) {
        mRequest = new SPRequest(context, spName, Context.MODE_PRIVATE);
    }

    @Override
    public boolean putStringSync(String key, String value) {
        return mRequest.put(key, value);
    }

    @Override
    public String getStringSync(String key, String def) {
        // Checking contain first makes an absent key always yield the caller's default, without
        // asking SPRequest.get.
        return mRequest.contain(key) ? mRequest.get(key, def) : def;
    }

    @Override
    public boolean containSync(String key) {
        return mRequest.contain(key);
    }

    @Override
    public boolean deleteSync(String key) {
        return mRequest.delete(key);
    }
}
