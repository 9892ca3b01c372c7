/*
 * Maps the "login" action JSON to a CommonLoginBean that holds a reload flag and a callback name;
 * parseWebjson delegates to parseLoginBean.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonLoginBean;

import org.json.JSONObject;

public class LoginParser extends WebActionParser {
	public static final String ACTION = "login";

	private static final String KEY_IS_RELOAD = "isreload";
	private static final String KEY_CALLBACK = "callback";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseLoginBean(object);
	}

	public CommonLoginBean parseLoginBean(JSONObject object)
			throws Exception {

		if (object == null) {
			return null;
		}
		CommonLoginBean mLoginBean = new CommonLoginBean();
		// Missing keys fall back to false for "isreload" and to an empty string for "callback". A
		// null object returns null before either key is read.
		mLoginBean.setReload(object.optBoolean(KEY_IS_RELOAD));
		mLoginBean.setCallback(object.optString(KEY_CALLBACK));

		return mLoginBean;
	}
}
