/*
 * parseWebjson returns null for a null object. Otherwise it turns the JSONObject back into text
 * for Gson, and the target class comes from getBeanClass reading the subclass's declared type
 * argument by reflection.
 */
package com.dortefen.town.supportor.hybrid.parser;

import com.google.gson.Gson;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Parses the action JSON with Gson into the bean type given as the subclass's type argument.
 */
public class BaseActionParser<T extends ActionBean> extends WebActionParser<T> {

    public static final String TAG = "CommonParser";

    private T parseJsonToBean(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, getBeanClass());
    }

    /**
     * Only the immediate superclass is inspected. A raw subclass, or one whose type argument is
     * not a plain class, gets Object.class.
     */
    protected Class<T> getBeanClass() {
        Class<T> clazz;
        final Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            clazz = (Class<T>) (Class) Object.class;
        } else {
            final Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
            if (!(actualTypeArguments[0] instanceof Class)) {
                clazz = (Class<T>) (Class) Object.class;
            } else {
                clazz = (Class<T>) actualTypeArguments[0];
            }
        }
        return clazz;
    }

    @Override
    public T parseWebjson(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return null;
        }

        // The object is serialized to a string so Gson can parse it like any JSON text.
        return parseJsonToBean(jsonObject.toString());
    }
}
