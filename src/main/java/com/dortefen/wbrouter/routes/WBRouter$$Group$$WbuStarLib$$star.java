/*
 * Adds six activity routes for the "star" group to a map the caller supplies, keyed by path. Each
 * key repeats the path passed to RouteMeta.build, and every entry passes "star" as its group,
 * followed by two nulls and a zero.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.star.client.center.StarCenterActivity;
import com.dortefen.star.client.center.personal.settings.AboutActivity;
import com.dortefen.star.client.center.personal.settings.MoreActivity;
import com.dortefen.star.client.center.personal.settings.WbuDevActivity;
import com.dortefen.star.client.launch.StarLaunchActivity;
import com.dortefen.star.client.launch.StarPrivacyActivity;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.Map;

public class WBRouter$$Group$$WbuStarLib$$star implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any earlier entry with the same key. If another group loaded into the same
    // atlas uses one of these paths, whichever group loads last wins.
    atlas.put("/star/WbuDevActivity", RouteMeta.build(RouteType.ACTIVITY, WbuDevActivity.class, "star", "/star/WbuDevActivity", null, null, 0));
    atlas.put("/star/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "star", "/star/about", null, null, 0));
    atlas.put("/star/launch", RouteMeta.build(RouteType.ACTIVITY, StarLaunchActivity.class, "star", "/star/launch", null, null, 0));
    atlas.put("/star/main", RouteMeta.build(RouteType.ACTIVITY, StarCenterActivity.class, "star", "/star/main", null, null, 0));
    atlas.put("/star/privacy", RouteMeta.build(RouteType.ACTIVITY, StarPrivacyActivity.class, "star", "/star/privacy", null, null, 0));
    atlas.put("/star/setting", RouteMeta.build(RouteType.ACTIVITY, MoreActivity.class, "star", "/star/setting", null, null, 0));
  }
}
