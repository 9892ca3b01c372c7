package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.aspect.pointcut.PackageAspect;

/**
 * The app's PackageAspect: RN keeps its own behaviour there.
 */
public class PackagePointcut implements PackageAspect {
}
