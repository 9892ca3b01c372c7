package com.dortefen.rn.aspect.pointcut.factory;

/**
 * An aspect type with the factory of its implementation.
 */
public class PointcutEntry {
    private final Class<?> type;
    private final PointcutFactory factory;

    public PointcutEntry(Class<?> type, PointcutFactory factory) {
        this.type = type;
        this.factory = factory;
    }

    public Class<?> getType() {
        return type;
    }

    public PointcutFactory getFactory() {
        return factory;
    }
}
