package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.aspect.pointcut.ExceptionAspect;

/**
 * The app's ExceptionAspect: RN keeps its own behaviour there.
 */
public class RNExceptionPointcut implements ExceptionAspect {
}
