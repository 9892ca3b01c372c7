/*
 * Base for parsers that build one ActionBean subtype from a page's JSON object; an implementation
 * may throw any exception.
 */
package com.dortefen.android.web.parse;

import org.json.JSONObject;

/**
 * 协议解析器的基类：把H5传来的协议json解析成对应的ActionBean
 */
public abstract class WebActionParser<T extends ActionBean> {

    public abstract T parseWebjson(JSONObject json) throws Exception;
}
