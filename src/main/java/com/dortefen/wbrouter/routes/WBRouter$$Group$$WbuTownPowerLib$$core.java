/*
 * Adds two activity routes for the "core" group to the supplied atlas, each keyed by its full
 * path.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.activity.webactivity.SingleLinkedActivity;
import com.dortefen.town.supportor.bigimg.BigImageActivity;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.Map;

public class WBRouter$$Group$$WbuTownPowerLib$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // BigImageActivity is also registered under "/town/checkLargeImg" by the town group, so one
    // activity can be reached by two distinct keys without a collision.
    atlas.put("/core/checkLargeImg", RouteMeta.build(RouteType.ACTIVITY, BigImageActivity.class, "core", "/core/checkLargeImg", null, null, 0));
    atlas.put("/core/link", RouteMeta.build(RouteType.ACTIVITY, SingleLinkedActivity.class, "core", "/core/link", null, null, 0));
  }
}
