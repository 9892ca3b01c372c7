/*
 * Holds the route and interceptor tables as static fields, so every class in this package shares
 * one copy. Route groups and routes are keyed by string. Interceptors are kept both as a plain
 * list and as a map keyed by priority.
 */
package com.dortefen.wbrouter.core;

import com.dortefen.wbrouter.core.base.UniqueKeyHashMap;
import com.dortefen.wbrouter.core.base.UniqueKeyTreeMap;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.meta.InterceptorMeta;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Storage warehouse.
 *
 */
class Warehouse {
    // Cache route and metas
    static Map<String, Class<? extends IRouteGroup>> groupClasses = new UniqueKeyHashMap<String, Class<? extends IRouteGroup>>();
    static Map<String, RouteMeta> routes = new UniqueKeyHashMap<>();

    // Cache interceptor
    static Map<String, InterceptorMeta> interceptorsByPriority = new UniqueKeyTreeMap<>("More than one interceptors use same priority [%s]");
    static List<InterceptorMeta> interceptors = new ArrayList<>();

    /**
     * Empties all four tables together so the route and interceptor caches stay in step.
     */
    static void clear() {
        routes.clear();
        groupClasses.clear();
        interceptors.clear();
        interceptorsByPriority.clear();
    }
}
