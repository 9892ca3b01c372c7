package com.dortefen.wbrouter.core.base;

import java.util.TreeMap;

/**
 * A TreeMap that refuses a second value under a key it already holds.
 */
public class UniqueKeyTreeMap<K, V> extends TreeMap<K, V> {
    private final String tipText;

    public UniqueKeyTreeMap(String exceptionText) {
        this.tipText = exceptionText;
    }

    @Override
    public V put(K key, V value) {
        if (containsKey(key)) {
            throw new RuntimeException(String.format(tipText, key));
        }
        return super.put(key, value);
    }
}
