package com.dortefen.rn.aspect.pointcut.factory;

/**
 * Builds a new implementation of one aspect on every call.
 */
public interface PointcutFactory {
    Object get();
}
