/*
 * Registers a single activity route in the "star" group: loadInto puts the path "/star/areaSelect"
 * into the caller's atlas, mapped to a RouteMeta whose target is LocationActivity.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.star.client.map.location.LocationActivity;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.Map;

public class WBRouter$$Group$$WbuMapLib$$star implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/star/areaSelect", RouteMeta.build(RouteType.ACTIVITY, LocationActivity.class, "star", "/star/areaSelect", null, null, 0));
  }
}
