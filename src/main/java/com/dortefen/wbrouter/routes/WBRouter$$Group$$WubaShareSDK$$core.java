/*
 * Registers one activity route in the "core" group: "/core/callWXMiniPro" maps to a RouteMeta that
 * targets MiniProActivity, with null extras and a zero final argument.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.share.activity.MiniProActivity;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.Map;

public class WBRouter$$Group$$WubaShareSDK$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/core/callWXMiniPro", RouteMeta.build(RouteType.ACTIVITY, MiniProActivity.class, "core", "/core/callWXMiniPro", null, null, 0));
  }
}
