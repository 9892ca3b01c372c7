/*
 * Base class for JSON parsers. Every entry point (object, array, header-plus-row arrays, group
 * array, raw string) throws JSONException by default, so a subclass handles only the input shapes
 * it overrides. The string entry inherited from RxJsonStringParser forwards to parse_2, which ties
 * the library's untyped call to a typed result.
 */
package com.dortefen.commons.network.parser;

import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;
import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.entity.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonParser的抽象类，所有其他JsonParser都继承自此类
 */
public abstract class AbstractParser<T extends BaseType> extends RxJsonStringParser {
    /**
     * 通过JSON更新自身数据或者根据JSON创建新实例
     * 
     * @param jsonObject 要转换的JSON对象
     * @throws JSONException 接口解析出错时，返回JSONException
     */
    public T parse(JSONObject jsonObject) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    /**
     * 通过JSON更新自身数据或者根据JSON创建新实例
     * 
     * @param jsonArray 要转换的JSON对象数组
     * @throws JSONException 接口解析出错时，返回JSONException
     */
    public Group parse(JSONArray jsonArray) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }


    /**
     * Takes a header array and one row array; GroupParser and JSONUtils call it with the column
     * names first and the matching values second.
     */
    public T parseArray(JSONArray jsonArray1,JSONArray jsonArray2) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    /**
     * 通过JSON更新自身数据或者根据JSON创建新实例
     * 
     * @param jsonArray 要转换的JSON对象数组
     * @throws JSONException 接口解析出错时，返回JSONException
     */
    public Group parseGroupArray(JSONArray jsonArray) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

	/**
	 * Returns parse_2's result as an Object, so a subclass that overrides only parse_2 supports
	 * string input through this library entry.
	 */
	@Override
	public Object parse(String jsonStr) throws JSONException {
		 return parse_2(jsonStr);
	}

	/**
	 * 直接解析JSON字符串，子类按需重写
	 */
	public T parse_2(String jsonStr) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}
}
