/*
 * Registers the class of the module's single route group, which holds the /live routes, in the
 * root table under its module$$group key.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.core.template.IRouteRoot;

import java.util.Map;

public class WBRouter$$Root$$WubaLiveLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("WubaLiveLib$$live", WBRouter$$Group$$WubaLiveLib$$live.class);
  }
}
