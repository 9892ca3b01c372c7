/*
 * Registers one interceptor keyed "LoginSourceInterceptor". Its class is given as a fully
 * qualified name string rather than a class literal, together with the method name
 * "doInterceptor".
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.core.template.IInterceptorGroup;
import com.dortefen.wbrouter.meta.InterceptorMeta;

import java.util.Map;

public class WBRouter$$IInterceptors$$WbuStarLib implements IInterceptorGroup {
  @Override
  public void loadInto(Map<String, InterceptorMeta> interceptor) {
    interceptor.put("LoginSourceInterceptor", new InterceptorMeta("com.dortefen.star.client.router.LoginSourceInterceptor", "doInterceptor", "LoginSourceInterceptor"));
  }
}
