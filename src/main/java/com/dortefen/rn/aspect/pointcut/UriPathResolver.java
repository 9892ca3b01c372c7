package com.dortefen.rn.aspect.pointcut;

/**
 * Hook type on the paths of images a bundle asks for; the woven advice asks AspectManager for its implementation.
 */
public interface UriPathResolver {
}
