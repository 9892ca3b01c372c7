package com.dortefen.rn.provider;

/**
 * Host hook told of the RN SDK's steps (the class and what it did), e.g. for the app's log.
 */
public interface ExtraProvider {
    void invokeFunction(Class<?> clazz, Object... args);
}
