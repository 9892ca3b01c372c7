package com.jalledor.platform;

import com.jalledor.platform.frame.ServiceLoader;
import com.jalledor.platform.service.IService;

import java.lang.reflect.Proxy;

/**
 * Entry point of the service locator: each IService method returns the service registered for its
 * return type and ServiceRef key (ServiceLoader), or null when none is.
 */
public class WbuService {
    private static final IService SERVICE = (IService) Proxy.newProxyInstance(
            IService.class.getClassLoader(), new Class<?>[]{IService.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(WbuService.class, args);
                }
                return ServiceLoader.load(method, args);
            });

    public static IService getService() {
        return SERVICE;
    }
}
