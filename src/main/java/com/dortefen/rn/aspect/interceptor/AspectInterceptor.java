package com.dortefen.rn.aspect.interceptor;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice on RN bundle paths: the check of a path before loading, and the wrapping of a path.
 */
public interface AspectInterceptor {
    Object aroundVerify(ProceedingJoinPoint point);

    Object aroundWrapPath(ProceedingJoinPoint point);
}
