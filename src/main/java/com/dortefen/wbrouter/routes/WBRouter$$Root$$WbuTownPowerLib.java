/*
 * Maps three keys to the group classes whose loadInto fills the "core", "star" and "town" routes.
 * Each key joins the library name to the group name with "$$".
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.util.Map;

public class WBRouter$$Root$$WbuTownPowerLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("WbuTownPowerLib$$core", WBRouter$$Group$$WbuTownPowerLib$$core.class);
    routes.put("WbuTownPowerLib$$star", WBRouter$$Group$$WbuTownPowerLib$$star.class);
    routes.put("WbuTownPowerLib$$town", WBRouter$$Group$$WbuTownPowerLib$$town.class);
  }
}
