package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.aspect.pointcut.ModuleAspect;

/**
 * The app's ModuleAspect: RN keeps its own behaviour there.
 */
public class ModulePointcut implements ModuleAspect {
}
