package com.dortefen.rn.aspect.pointcut;

/**
 * Hook type on RN's native and JS exceptions; the woven advice asks AspectManager for its implementation.
 */
public interface ExceptionAspect {
}
