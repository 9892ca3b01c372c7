package com.dortefen.wbrouter.core.template;

import com.dortefen.wbrouter.meta.InterceptorMeta;

import java.util.Map;

/**
 * A generated interceptor group: puts each interceptor meta, by name, into the map.
 */
public interface IInterceptorGroup {
    void loadInto(Map<String, InterceptorMeta> interceptors);
}
