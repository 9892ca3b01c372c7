/*
 * Stores elements as keys of a ConcurrentHashMap with a constant TRUE value. Iteration walks the
 * key set view, which does not throw ConcurrentModificationException.
 */
package com.dortefen.star.client.map.location.model;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A set safe to change from several threads and while it is iterated (the callback lists).
 */
public class ConcurrentSet<E> extends AbstractSet<E> {
    private final ConcurrentHashMap<E, Boolean> map = new ConcurrentHashMap<>();

    @Override
    public boolean add(E e) {
        // putIfAbsent returns null only for a new key, so a duplicate add returns false; a null
        // element throws from the map.
        return map.putIfAbsent(e, Boolean.TRUE) == null;
    }

    @Override
    public boolean remove(Object o) {
        return map.remove(o) != null;
    }

    @Override
    public boolean contains(Object o) {
        // Null is rejected before the lookup, since containsKey throws on null.
        return o != null && map.containsKey(o);
    }

    @Override
    public Iterator<E> iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void clear() {
        map.clear();
    }
}
