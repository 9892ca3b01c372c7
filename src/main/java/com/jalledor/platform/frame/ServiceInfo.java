/*
 * Holds one registry entry: the key, the implementation class that ServiceLoader instantiates
 * reflectively, and whether its instances may be shared.
 */
package com.jalledor.platform.frame;

public class ServiceInfo {
    private final String key; //service的key
    private final Class implementationClazz; //service的实现类
    /**
     * Not final, but nothing here changes it; ServiceLoader reads it to decide whether to cache.
     */
    private boolean isSingleton; //是否可以缓存成单例

    public ServiceInfo(String key, Class implementationClazz, boolean isSingleton) {
        this.key = key;
        this.implementationClazz = implementationClazz;
        this.isSingleton = isSingleton;
    }

    public String getKey() {
        return key;
    }

    public Class getImplementationClazz() {
        return implementationClazz;
    }

    public boolean isSingleton() {
        return isSingleton;
    }
}
