/*
 * Maps the key "WbuMapLib$$star" to the group class that holds its route. The value is a class,
 * not an instance, so no group object is created here.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.util.Map;

public class WBRouter$$Root$$WbuMapLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("WbuMapLib$$star", WBRouter$$Group$$WbuMapLib$$star.class);
  }
}
