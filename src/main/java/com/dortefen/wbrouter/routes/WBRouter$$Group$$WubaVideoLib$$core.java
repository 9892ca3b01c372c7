/*
 * Registers one activity route in the "core" group: "/core/video" maps to a RouteMeta that targets
 * SimpleVideoActivity, with null extras and a zero final argument.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.wbrouter.meta.RouteMeta;
import com.dortefen.zenvelor.activity.SimpleVideoActivity;

import java.util.Map;

public class WBRouter$$Group$$WubaVideoLib$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/core/video", RouteMeta.build(RouteType.ACTIVITY, SimpleVideoActivity.class, "core", "/core/video", null, null, 0));
  }
}
