package com.dortefen.rn.aspect.pointcut;

/**
 * Hook type on the React packages of an instance; the woven advice asks AspectManager for its implementation.
 */
public interface PackageAspect {
}
