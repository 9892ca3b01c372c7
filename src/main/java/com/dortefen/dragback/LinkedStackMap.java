/*
 * Keys are kept in insertion order with a value for each, and the key inserted just before a given
 * one can be looked up. Putting a duplicate key appends it again to the order but replaces its
 * single value.
 */
package com.dortefen.dragback;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class LinkedStackMap<K, V> {
    private LinkedList<K> keyOrder = new LinkedList<>();
    private LinkedHashMap<K, V> valueMap = new LinkedHashMap<>();

    public void put(K key, V value){
        keyOrder.add(key);
        valueMap.put(key, value);
    }

    public void remove(K key) {
        keyOrder.remove(key);
        valueMap.remove(key);
    }

    public K getPrevious(K key){
        int index = keyOrder.indexOf(key);
        // An index of -1 (absent key) and 0 (first key) both give null.
        if(index < 1) {
            return null;
        }
        return keyOrder.get(index - 1);
    }

    public V get(K key) {
        return valueMap.get(key);
    }

    public K getKeyAt(int index) {
        return keyOrder.get(index);
    }

    public int size() {
        return keyOrder.size();
    }
}
