package com.dortefen.walle.utils;

import com.dortefen.walle.annotation.WalleField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a bean into request query entries: each @WalleField field with a value, under the name
 * the annotation gives (the field name when it gives none). A map hands on its own entries.
 */
public class QueryConverter {
    public static Map<String, Object> fromObject(Object bean) {
        Map<String, Object> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        if (bean instanceof Map) {
            map.putAll((Map<String, Object>) bean);
            return map;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                WalleField wf = f.getAnnotation(WalleField.class);
                if (wf == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(bean);
                    if (value != null) {
                        map.put(keyOf(f, wf), value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return map;
    }

    public static String keyOf(Field f, WalleField wf) {
        return wf.value().length() > 0 ? wf.value() : f.getName();
    }
}
