/*
 * Declares the key/value store contract: synchronous string, boolean, int and long access with
 * defaults, storage of whole objects, and Rx forms that each emit one result. An implementation
 * needs the string put, the get with a default, contain and delete; the rest are built on these by
 * AbsKvCacheEngine or by the defaults here.
 */
package com.dortefen.rx.storage;

import rx.Observable;

/** Key/value stores of RxDataManager. */
public interface KvCache {

    interface KvCacheEngine {
        boolean putStringSync(String key, String value);

        /**
         * def is returned when the key is absent.
         */
        String getStringSync(String key, String def);

        String getStringSync(String key);

        boolean putBooleanSync(String key, boolean value);

        boolean getBooleanSync(String key, boolean def);

        boolean putIntSync(String key, int value);

        int getIntSync(String key, int def);

        int getIntSync(String key);

        boolean putLongSync(String key, long value);

        long getLongSync(String key, long def);

        /**
         * Uses 0 as the default.
         */
        default long getLongSync(String key) {
            return getLongSync(key, 0L);
        }

        boolean containSync(String key);

        boolean deleteSync(String key);

        /**
         * Another name for deleteSync.
         */
        default boolean deleteStringSync(String key) {
            return deleteSync(key);
        }

        /** Stores the object as JSON under its class name. */
        boolean putSync(Object object);

        <T> T getSync(Class<T> clazz);

        Observable<Boolean> putStringAsync(String key, String value);

        Observable<String> getStringAsync(String key, String def);

        Observable<Boolean> containAsync(String key);

        Observable<Boolean> deleteStringAsync(String key);
    }
}
