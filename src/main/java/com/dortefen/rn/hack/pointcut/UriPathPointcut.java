package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.aspect.pointcut.UriPathResolver;

/**
 * The app's UriPathResolver: RN keeps its own behaviour there.
 */
public class UriPathPointcut implements UriPathResolver {
}
