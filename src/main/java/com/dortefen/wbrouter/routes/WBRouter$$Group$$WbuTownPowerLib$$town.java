/*
 * Adds four activity routes for the "town" group to the supplied atlas. Three of them target
 * classes in the wallet activity package, and one targets the image activity that the core group
 * also uses.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.town.supportor.bigimg.BigImageActivity;
import com.dortefen.wallet.activity.IncomeDetailActivity;
import com.dortefen.wallet.activity.IncomeListActivity;
import com.dortefen.wallet.activity.WalletQAActivity;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.util.Map;

public class WBRouter$$Group$$WbuTownPowerLib$$town implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This reuses BigImageActivity, which "/core/checkLargeImg" also maps to. Only the key and the
    // group argument differ between the two entries.
    atlas.put("/town/checkLargeImg", RouteMeta.build(RouteType.ACTIVITY, BigImageActivity.class, "town", "/town/checkLargeImg", null, null, 0));
    atlas.put("/town/incomeDetail", RouteMeta.build(RouteType.ACTIVITY, IncomeDetailActivity.class, "town", "/town/incomeDetail", null, null, 0));
    atlas.put("/town/incomeList", RouteMeta.build(RouteType.ACTIVITY, IncomeListActivity.class, "town", "/town/incomeList", null, null, 0));
    atlas.put("/town/walletQA", RouteMeta.build(RouteType.ACTIVITY, WalletQAActivity.class, "town", "/town/walletQA", null, null, 0));
  }
}
