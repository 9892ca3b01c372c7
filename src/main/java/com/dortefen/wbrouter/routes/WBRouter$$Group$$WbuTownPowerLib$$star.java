/*
 * Adds five routes under the "star" group to the supplied atlas. Four of them target activity
 * classes, and one uses RouteType.CUSTOMIZATION. Other libraries also register "star" paths into
 * the same kind of map, so these keys must stay distinct from theirs.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.hybird.TownHybirdWebActivity;
import com.dortefen.rn.WbuRNActivity;
import com.dortefen.town.login.BindFailedLoginDialog;
import com.dortefen.town.supportor.jump.ctrls.ShareJumpActionCtrl;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.Map;

public class WBRouter$$Group$$WbuTownPowerLib$$star implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/star/bind_failed_dialog", RouteMeta.build(RouteType.ACTIVITY, BindFailedLoginDialog.class, "star", "/star/bind_failed_dialog", null, null, 0));
    atlas.put("/star/common", RouteMeta.build(RouteType.ACTIVITY, TownHybirdWebActivity.class, "star", "/star/common", null, null, 0));
    atlas.put("/star/login_middle", RouteMeta.build(RouteType.ACTIVITY, JumpMiddleActivity.class, "star", "/star/login_middle", null, null, 0));
    atlas.put("/star/RN", RouteMeta.build(RouteType.ACTIVITY, WbuRNActivity.class, "star", "/star/RN", null, null, 0));
    // Unlike the entries above, this one uses RouteType.CUSTOMIZATION and passes "onStart" as the
    // sixth argument where the activity routes pass null. Its target is ShareJumpActionCtrl.
    atlas.put("/star/share", RouteMeta.build(RouteType.CUSTOMIZATION, ShareJumpActionCtrl.class, "star", "/star/share", null, "onStart", 0));
  }
}
