package com.jalledor.platform.frame;

/**
 * Holds the registered services: the ServiceInfo for a lookup key (interface name plus ServiceRef key).
 */
public interface IServiceInfoContainer {
    ServiceInfo getServiceInfo(String key);
}
