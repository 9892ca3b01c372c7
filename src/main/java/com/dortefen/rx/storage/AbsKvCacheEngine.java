/*
 * Implements the typed and Rx methods of KvCacheEngine on top of four abstract string operations:
 * putStringSync, getStringSync(key, def), containSync and deleteSync. Booleans and numbers are
 * stored as their text and objects as JSON under their class name. A missing or empty value yields
 * the caller's default, and so does a number that fails to parse.
 */
package com.dortefen.rx.storage;

import com.dortefen.rx.storage.util.JsonHelper;

import java.util.concurrent.Callable;

import rx.Observable;

/** Typed and async forms built on the string get/put/contain/delete of a store. */
public abstract class AbsKvCacheEngine implements KvCache.KvCacheEngine {

    @Override
    public String getStringSync(String key) {
        // With no default given, an absent key reads as "" here, not null.
        return getStringSync(key, "");
    }

    @Override
    public boolean putBooleanSync(String key, boolean value) {
        return putStringSync(key, String.valueOf(value));
    }

    @Override
    public boolean getBooleanSync(String key, boolean def) {
        // null is passed as the default so an absent key can be told apart; any text other than
        // true, ignoring case, parses to false, not to def.
        String v = getStringSync(key, null);
        return v == null || v.isEmpty() ? def : Boolean.parseBoolean(v);
    }

    @Override
    public boolean putIntSync(String key, int value) {
        return putStringSync(key, String.valueOf(value));
    }

    @Override
    public int getIntSync(String key, int def) {
        try {
            String v = getStringSync(key, null);
            // For example, a stored "12x" throws NumberFormatException and def is returned.
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public int getIntSync(String key) {
        return getIntSync(key, 0);
    }

    @Override
    public boolean putLongSync(String key, long value) {
        return putStringSync(key, String.valueOf(value));
    }

    @Override
    public long getLongSync(String key, long def) {
        try {
            String v = getStringSync(key, null);
            return v == null || v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public boolean putSync(Object object) {
        // The key is the runtime class's full name, so only one object is kept per class and a
        // later put replaces it; null is refused with false.
        return object != null && putStringSync(object.getClass().getName(), JsonHelper.convertBeanToString(object));
    }

    @Override
    public <T> T getSync(Class<T> clazz) {
        // A missing key gives null text, which JsonHelper turns into a null result.
        return JsonHelper.convertStringToBean(getStringSync(clazz.getName(), null), clazz);
    }

    @Override
    public Observable<Boolean> putStringAsync(final String key, final String value) {
        // Each async form runs its sync call only when subscribed, on whatever scheduler the
        // subscriber chooses, and emits that single result.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return putStringSync(key, value);
            }
        });
    }

    @Override
    public Observable<String> getStringAsync(final String key, final String def) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return getStringSync(key, def);
            }
        });
    }

    @Override
    public Observable<Boolean> containAsync(final String key) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return containSync(key);
            }
        });
    }

    @Override
    public Observable<Boolean> deleteStringAsync(final String key) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deleteSync(key);
            }
        });
    }
}
