/*
 * Creates the bean through its no-argument constructor, then walks the class and each superclass
 * below Object. For each non-static @WalleField field, it looks up the request value under the key
 * QueryConverter.keyOf gives and copies it in.
 */
package com.dortefen.walle.util;

import com.dortefen.walle.Request;
import com.dortefen.walle.annotation.WalleField;
import com.dortefen.walle.utils.QueryConverter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Rebuilds a bean from a component request: the reverse of QueryConverter.fromObject.
 */
public class RequestBeanUtils {
    public static <T> T fromRequest(Class<T> cls, Request request) {
        T bean;
        try {
            bean = cls.newInstance();
        } catch (Exception e) {
            // A class without a usable no-argument constructor gives null, not a partial bean.
            return null;
        }
        if (request == null) {
            // With no request, the bean keeps its defaults.
            return bean;
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                WalleField wf = f.getAnnotation(WalleField.class);
                if (wf == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Object value = request.get(QueryConverter.keyOf(f, wf));
                // A value is set when it already has the field's type, or when the field is
                // primitive. For a primitive, set unwraps and may widen: an Integer fits a long
                // field, while a String into an int throws and is skipped, leaving the default.
                if (value != null && f.getType().isInstance(value) || value != null && f.getType().isPrimitive()) {
                    try {
                        f.setAccessible(true);
                        f.set(bean, value);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return bean;
    }
}
