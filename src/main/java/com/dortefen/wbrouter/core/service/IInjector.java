package com.dortefen.wbrouter.core.service;

/**
 * A generated "X$$WBRouter$$Injector": fills the route parameters of an X instance.
 */
public interface IInjector {
    void inject(Object target) throws Exception;
}
