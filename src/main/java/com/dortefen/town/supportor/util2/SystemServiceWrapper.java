package com.dortefen.town.supportor.util2;

/**
 * Hook on the application's system-service lookups; services are handed back unchanged.
 */
public class SystemServiceWrapper {
    public static Object wrap(String name, Object service) {
        return service;
    }
}
