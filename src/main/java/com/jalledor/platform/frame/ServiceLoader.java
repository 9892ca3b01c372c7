/*
 * Resolves a ServiceRef-annotated method to a service instance: load builds the lookup key,
 * fetches the ServiceInfo from the shared container, then createInstance either constructs a new
 * object reflectively or returns one cached per key. The container is fetched once at class
 * initialization, so ServiceManager's registry has to load at that moment.
 */
package com.jalledor.platform.frame;

import com.jalledor.annotation.service.ServiceRef;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ServiceLoader {
    private static final Map<String, Object> CACHE = new HashMap<>();
    private static final IServiceInfoContainer serviceContainer = ServiceManager.getInstance().getServiceContainer();

    public static <T> T load(Method method, Object[] args) {
        //取到key
        ServiceRef serviceRef = method.getAnnotation(ServiceRef.class);
        // Key is the return type's fully qualified name followed by the annotation key; with the
        // default empty key, getNetService looks up exactly INetService's class name, as
        // registered by the container.
        String key = method.getReturnType().getName() + serviceRef.key();

        ServiceInfo serviceInfo = serviceContainer.getServiceInfo(key);
        return createInstance(serviceInfo, method.getName(), serviceRef.cached(), args);
    }


    private static <T> T createInstance(ServiceInfo service, String methodName, boolean cached, Object[] args) {
        if (service == null) {
            return null;
        }
        if (service.isSingleton() || cached) {
            //使用缓存的形式，只创建一个实例
            String key = service.hashCode() + "_" + methodName + "_" + service.getKey();
            try {
                if (args != null) {
                    for (int i = 0; i < args.length; i++) {
                        key += "_" + args[i].getClass().getName();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Object instance = CACHE.get(key);
            if (instance != null) {
                return (T) instance;
            }
            // Second get under the lock stops two threads from both constructing and storing an
            // instance for the same key.
            synchronized (CACHE) {
                instance = CACHE.get(key);
                if (instance == null) {
                    instance = createInstance(service, args);
                    CACHE.put(key, instance);
                }
                return (T) instance;
            }
        }
        return createInstance(service, args);
    }

    private static <T> T createInstance(ServiceInfo service, Object[] args) {
        Class implementationClazz = service.getImplementationClazz();
        try {
            if (args != null) {
                Class[] clazz = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    clazz[i] = args[i].getClass();
                }
                // Constructor is matched by the exact runtime classes of the arguments; if none
                // matches, the exception is printed and null is returned.
                Constructor constructor = implementationClazz.getConstructor(clazz);
                return (T) constructor.newInstance(args);
            }
            Constructor constructor = implementationClazz.getConstructor();
            return (T) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
