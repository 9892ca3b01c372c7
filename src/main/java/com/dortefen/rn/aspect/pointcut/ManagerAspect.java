package com.dortefen.rn.aspect.pointcut;

/**
 * Hook type on the React instance manager; the woven advice asks AspectManager for its implementation.
 */
public interface ManagerAspect {
}
