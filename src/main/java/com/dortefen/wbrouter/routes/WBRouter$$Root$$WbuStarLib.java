/*
 * Maps the key "WbuStarLib$$star" to the group class that fills its six star routes. Only the
 * class is stored; no group is instantiated.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.util.Map;

public class WBRouter$$Root$$WbuStarLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("WbuStarLib$$star", WBRouter$$Group$$WbuStarLib$$star.class);
  }
}
