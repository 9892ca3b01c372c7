package com.dortefen.wbrouter.routes;

import com.dortefen.live.activity.LiveRecordActivity;
import com.dortefen.live.activity.LiveVideoActivity;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.Map;

/** The live pages, opened with their protocol (LiveRecordBean / LivePlayerBean JSON) as the room actions give it. */
public class WBRouter$$Group$$WubaLiveLib$$live implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/live/record", RouteMeta.build(RouteType.ACTIVITY, LiveRecordActivity.class, "live", "/live/record", null, null, 0));
    atlas.put("/live/play", RouteMeta.build(RouteType.ACTIVITY, LiveVideoActivity.class, "live", "/live/play", null, null, 0));
  }
}
