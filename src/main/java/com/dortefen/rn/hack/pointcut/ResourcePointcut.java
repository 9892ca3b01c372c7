package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.aspect.pointcut.ResourceAspect;

/**
 * The app's ResourceAspect: RN keeps its own behaviour there.
 */
public class ResourcePointcut implements ResourceAspect {
}
