/*
 * Declares typed key-value storage where every get and put comes in two forms, a blocking one
 * returning the value directly and an RxJava one emitting it, so the caller picks whether to
 * block. Reads take a default to hand back for absent keys, and writes, deletes and containment
 * checks answer with a boolean.
 */
package com.dortefen.wubacomponentapi.storage;

import rx.Observable;

/**
 * Description  见名称会用
 *
 */
public interface KeyValueStore {
    Observable<Boolean> getBooleanAsync(String key, boolean defaultValue);

    boolean getBooleanSync(String key, boolean defaultValue);

    Observable<Double> getDoubleAsync(String key, double defaultValue);

    double getDoubleSync(String key, double defaultValue);

    Observable<Float> getFloatAsync(String key, float defaultValue);

    float getFloatSync(String key, float defaultValue);

    Observable<Integer> getIntAsync(String key, int defaultValue);

    int getIntSync(String key, int defaultValue);

    Observable<Long> getLongAsync(String key, long defaultValue);

    long getLongSync(String key, long defaultValue);

    Observable<String> getStringAsync(String key, String defaultValue);

    String getStringSync(String key, String defaultValue);

    Observable<Boolean> putBooleanAsync(String key, boolean value);

    boolean putBooleanSync(String key, boolean value);

    Observable<Boolean> putDoubleAsync(String key, double value);

    boolean putDoubleSync(String key, double value);

    Observable<Boolean> putFloatAsync(String key, float value);

    boolean putFloatSync(String key, float value);

    Observable<Boolean> putIntAsync(String key, int value);

    boolean putIntSync(String key, int value);

    Observable<Boolean> putLongAsync(String key, long value);

    boolean putLongSync(String key, long value);

    Observable<Boolean> putStringAsync(String key, String value);

    boolean putStringSync(String key, String value);

    /**
     * Delete and contain take only the key, since they work the same whatever type of value is
     * stored under it.
     */
    Observable<Boolean> deleteAsync(String key);

    boolean deleteSync(String key);

    Observable<Boolean> containAsync(String key);

    boolean containSync(String key);
}
