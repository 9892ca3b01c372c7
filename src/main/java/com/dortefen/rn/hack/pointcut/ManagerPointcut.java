package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.aspect.pointcut.ManagerAspect;

/**
 * The app's ManagerAspect: RN keeps its own behaviour there.
 */
public class ManagerPointcut implements ManagerAspect {
}
