package com.dortefen.wbrouter.core.template;

import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.Map;

/**
 * A generated group class: puts the route metas of one group, by path, into the map.
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
