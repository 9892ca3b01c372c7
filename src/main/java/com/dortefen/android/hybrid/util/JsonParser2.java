/*
 * Base for parsers that turn a JSON string into a T, passing JSONException up.
 */
package com.dortefen.android.hybrid.util;

import org.json.JSONException;

/**
 * 把json文本解析成T
 */
public abstract class JsonParser2<T> {

    public abstract T parse(String json) throws JSONException;
}
