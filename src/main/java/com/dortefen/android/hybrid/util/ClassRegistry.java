/*
 * Holds one shared instance with a map from string keys to classes, created with an initial
 * capacity of three.
 */
package com.dortefen.android.hybrid.util;

import java.util.HashMap;
import java.util.Map;

import rx.annotations.Experimental;

/**
 * 用于注册Class，在指定容器中储存
 */
@Experimental
public class ClassRegistry {
    private static final ClassRegistry instance = new ClassRegistry();

    private Map<String, Class<?>> classMap = new HashMap<String, Class<?>>(3);
}
