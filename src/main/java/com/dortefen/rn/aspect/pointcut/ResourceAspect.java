package com.dortefen.rn.aspect.pointcut;

/**
 * Hook type on RN's resource lookups; the woven advice asks AspectManager for its implementation.
 */
public interface ResourceAspect {
}
