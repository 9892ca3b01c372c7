package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.aspect.pointcut.DevSupportAspect;

/**
 * The app's DevSupportAspect: RN keeps its own behaviour there.
 */
public class DevSupportPointcut implements DevSupportAspect {
}
