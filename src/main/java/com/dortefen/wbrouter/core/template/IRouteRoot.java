package com.dortefen.wbrouter.core.template;

import java.util.Map;

/**
 * A generated root class: puts each of its route groups, by "module$$group" key, into the map.
 */
public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
