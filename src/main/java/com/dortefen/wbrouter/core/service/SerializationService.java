package com.dortefen.wbrouter.core.service;

import java.lang.reflect.Type;

/**
 * Turns route parameters into objects and back.
 */
public interface SerializationService {
    <T> T formJson(String input, Type clazz);

    String toJson(Object instance);
}
