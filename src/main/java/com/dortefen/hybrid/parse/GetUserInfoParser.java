/*
 * Parses the get_user_info web action into a GetCookieBean tagged with the action name, carrying
 * an optional key and callback; null input gives null.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.GetCookieBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoParser extends WebActionParser {
	public static final String ACTION = "get_user_info";

	@Override
	public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
		return parseGetUserInfo(josnObject);
	}

	public GetCookieBean parseGetUserInfo(JSONObject josnObject)
			throws JSONException {
		if (josnObject == null) {
			return null;
		}

		GetCookieBean bean = new GetCookieBean(ACTION);
		// has() guards each getString, so a missing key leaves that field unset instead of
		// throwing JSONException.
		if (josnObject.has("key")) {
			bean.setKey(josnObject.getString("key"));
		}
		if (josnObject.has("callback")) {
			bean.setCallback(josnObject.getString("callback"));
		}

		return bean;
	}
}
