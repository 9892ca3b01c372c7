/*
 * Implements SerializationService by forwarding to JsonUtils: formJson parses a string into the
 * given reflective Type, and toJson writes any object out as JSON.
 */
package com.dortefen.wbrouter;

import com.dortefen.lib.json.JsonUtils;
import com.dortefen.wbrouter.core.service.SerializationService;

import java.lang.reflect.Type;

public class JsonSerializationService implements SerializationService {
    @Override
    public <T> T formJson(String s, Type type) {
        return JsonUtils.fromJson(s, type);
    }

    @Override
    public String toJson(Object o) {
        return JsonUtils.toJson(o);
    }
}
