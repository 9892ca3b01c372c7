package com.dortefen.rn.aspect.pointcut;

/**
 * Hook type on native module registration; the woven advice asks AspectManager for its implementation.
 */
public interface ModuleAspect {
}
