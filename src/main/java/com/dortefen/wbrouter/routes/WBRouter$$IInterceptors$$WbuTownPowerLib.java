/*
 * Registers four interceptors into the supplied map. Each entry gives its class as a fully
 * qualified name string, names "doInterceptor" as its method, and repeats the map key as the third
 * argument.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IInterceptorGroup;
import com.dortefen.wbrouter.meta.InterceptorMeta;

import java.util.Map;

public class WBRouter$$IInterceptors$$WbuTownPowerLib implements IInterceptorGroup {
  @Override
  public void loadInto(Map<String, InterceptorMeta> interceptor) {
    // Classes are referenced by name string, so this file needs no imports for them. A misspelled
    // name compiles fine and only fails wherever the string is later resolved.
    interceptor.put("TownComponentJumpInterceptor", new InterceptorMeta("com.dortefen.wbrouter.TownComponentJumpInterceptor", "doInterceptor", "TownComponentJumpInterceptor"));
    interceptor.put("TownIsFinishInterceptor", new InterceptorMeta("com.dortefen.wbrouter.TownIsFinishInterceptor", "doInterceptor", "TownIsFinishInterceptor"));
    interceptor.put("TownJumpLoginInterceptor", new InterceptorMeta("com.dortefen.wbrouter.TownJumpLoginInterceptor", "doInterceptor", "TownJumpLoginInterceptor"));
    interceptor.put("TownOldProtocolTransferInterceptor", new InterceptorMeta("com.dortefen.wbrouter.TownOldProtocolTransferInterceptor", "doInterceptor", "TownOldProtocolTransferInterceptor"));
  }
}
