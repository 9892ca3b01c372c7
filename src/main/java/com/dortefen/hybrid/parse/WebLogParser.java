/*
 * Converts the weblog web action into a CommonWebLogBean, and null input returns null. The
 * category, action type and page type are copied as strings. The params array becomes a String
 * array. customParams is a JSON object encoded in a string, and Gson decodes it into an ordered
 * map of string values.
 */
package com.dortefen.hybrid.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommonWebLogBean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebLogParser extends WebActionParser {

	public static final String ACTION = "weblog";


	private static final String KEY_PAGE_TYPE = "page_type";

	private static final String paramsKey = "params";
	private static final String cateKey = "cate";
	private static final String customParamsKey = "customParams";
	private static final String actionTypeKey = "action_type";

	@Override
	public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
		return parseWebLog(josnObject);
	}

	public CommonWebLogBean parseWebLog(JSONObject josnObject) throws Exception {
		if (josnObject == null)
			return null;

		CommonWebLogBean bean = new CommonWebLogBean();
		bean.setCate(josnObject.optString(cateKey));
		bean.setActionType(josnObject.optString(actionTypeKey));
		bean.setPageType(josnObject.optString(KEY_PAGE_TYPE));

		// params stays null rather than becoming an empty array when the key is missing, is not an
		// array, or is empty.
		String[] params = null;
		JSONArray paramsArray = josnObject.optJSONArray(paramsKey);
		if (paramsArray != null && paramsArray.length() > 0) {
			int length = paramsArray.length();
			params = new String[length];
			for (int i = 0; i < length; i++) {
				// Element order is kept, so ["a","b"] becomes {"a","b"}.
				params[i] = paramsArray.getString(i);
			}
		}
		bean.setParams(params);
		// Any failure while decoding customParams, such as malformed JSON, is caught and logged,
		// so the bean is still returned with the fields set above and no custom map.
		try {
			String customParamString = josnObject.optString(customParamsKey);
			if (!TextUtils.isEmpty(customParamString)) {
				Gson gson = new Gson();
				JsonObject customParamsObject = gson.fromJson(customParamString, JsonObject.class);
				Map<String, String> customerParamsMap = null;
				if (customParamsObject != null) {
					// LinkedHashMap keeps the keys in the order Gson's JsonObject iterates them.
					customerParamsMap = new LinkedHashMap<String, String>();
					for (Map.Entry<String, JsonElement> entry : customParamsObject.entrySet()) {
						JsonElement value = entry.getValue();
						String text = null;
						if (value != null && !value.isJsonNull()) {
							// Primitives become their plain text and objects or arrays become
							// their JSON text, so {"n":1,"o":{"k":"v"},"z":null} maps n to "1", o
							// to {"k":"v"} and z to null.
							text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
						}
						customerParamsMap.put(entry.getKey(), text);
					}
				}
				bean.setCustomerParamsMap(customerParamsMap);
			}
		} catch (Exception e) {
			LOGGER.e(e);
		}
		return bean;
	}

}
