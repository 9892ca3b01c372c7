package com.dortefen.rn.aspect;

import com.dortefen.rn.aspect.pointcut.factory.PointcutEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the RN hooks: for each aspect type, the factory of its implementation. The woven
 * advice asks it for the implementation of its type.
 */
public final class AspectManager {
    private static final AspectManager INSTANCE = new AspectManager();
    private final Map<Class<?>, PointcutEntry> entries = new HashMap<>();

    public interface PointcutProvider {
        List<PointcutEntry> getPointcuts();
    }

    private AspectManager() {
    }

    public static AspectManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(PointcutProvider provider) {
        for (PointcutEntry entry : provider.getPointcuts()) {
            entries.put(entry.getType(), entry);
        }
    }

    /** A new implementation of the aspect type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        PointcutEntry entry = entries.get(type);
        return entry == null ? null : (T) entry.getFactory().get();
    }
}
