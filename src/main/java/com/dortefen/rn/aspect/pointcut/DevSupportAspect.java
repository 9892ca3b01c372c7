package com.dortefen.rn.aspect.pointcut;

/**
 * Hook type on the RN dev support (debug menu, red box); the woven advice asks AspectManager for its implementation.
 */
public interface DevSupportAspect {
}
