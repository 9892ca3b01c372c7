/*
 * Extends org.json.JSONObject and turns the parent's exceptions into this package's type. Each
 * non-default constructor first builds a plain map, from a bean's getters or from parsed text,
 * then passes it to the parent's map constructor. The primitive put overloads box their value and
 * call put(String, Object), so the exception conversion lives in one place for all puts.
 */
package org.json.my;

import java.util.Map;

/** org.json.JSONObject whose calls fail with org.json.my.JSONException. */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(Map<?, ?> map) {
        super(map);
    }

    /** The bean's public getters (getX / isX) as members x. */
    public JSONObject(Object bean) {
        super(beanMap(bean));
    }

    private static Map<String, Object> beanMap(Object bean) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        if (bean == null) {
            return map;
        }
        // getMethods returns public methods, inherited ones included. The check below skips
        // methods with parameters, static methods and those declared by Object, so getClass never
        // becomes a member.
        for (java.lang.reflect.Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterTypes().length != 0 || method.getDeclaringClass() == Object.class
                    || java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            String key = null;
            if (name.startsWith("get") && name.length() > 3) {
                key = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2) {
                key = name.substring(2);
            }
            if (key == null) {
                continue;
            }
            // The first letter is lowercased unless the second letter is also uppercase. So
            // getName gives "name", getX gives "x" and getURL keeps "URL".
            key = key.length() == 1 || !Character.isUpperCase(key.charAt(1))
                    ? Character.toLowerCase(key.charAt(0)) + key.substring(1) : key;
            // A getter that returns null, or throws, adds no member for its key.
            try {
                Object value = method.invoke(bean);
                if (value != null) {
                    map.put(key, value);
                }
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    public JSONObject(String json) throws JSONException {
        // A super call must be the first statement, so it cannot sit inside a try. Parsing and the
        // exception conversion therefore happen in parse, before super runs.
        super(parse(json));
    }

    private static Map<String, Object> parse(String json) throws JSONException {
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            Map<String, Object> map = new java.util.LinkedHashMap<>();
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested values stay as the org.json JSONObject or JSONArray that the parser made,
                // not this package's subclasses.
                map.put(key, object.get(key));
            }
            return map;
        } catch (org.json.JSONException e) {
            throw JSONException.from(e);
        }
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw JSONException.from(e);
        }
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        // Boxing sends every primitive overload through put(String, Object), so only that method
        // converts exceptions.
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public String getString(String name) throws JSONException {
        try {
            return super.getString(name);
        } catch (org.json.JSONException e) {
            throw JSONException.from(e);
        }
    }

    /** The JSON text of a value: arrays, objects and maps as JSON, strings quoted, null as null. */
    public static String valueToString(Object value) throws JSONException {
        // A Map is wrapped as an org.json.JSONObject directly, and every other value goes through
        // wrap. A null result and JSONObject.NULL both print as null.
        Object wrapped = value instanceof Map ? new org.json.JSONObject((Map<?, ?>) value) : wrap(value);
        if (wrapped == null || wrapped == NULL) {
            return "null";
        }
        // Strings are escaped and quoted by quote. Numbers, booleans and JSON containers print
        // through toString.
        return wrapped instanceof String ? quote((String) wrapped) : wrapped.toString();
    }
}
