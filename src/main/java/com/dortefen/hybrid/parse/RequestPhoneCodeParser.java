/*
 * Copies the phone number and callback name of the "get_verification_code" action into a
 * CommonRequestPhoneCodeBean; parseWebjson delegates to parseRequestPhoneCodeBean.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonRequestPhoneCodeBean;

import org.json.JSONObject;

public class RequestPhoneCodeParser extends WebActionParser {
	public static final String ACTION_COMMON = "get_verification_code";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseRequestPhoneCodeBean(object);
	}

	/**
	 * object must be non-null, since it is read without a check. A missing "tel" or "callback"
	 * becomes an empty string.
	 */
	public CommonRequestPhoneCodeBean parseRequestPhoneCodeBean(JSONObject object)
			throws Exception {
		CommonRequestPhoneCodeBean commonRequestPhoneCodeBean = new CommonRequestPhoneCodeBean();
		commonRequestPhoneCodeBean.tel = object.optString("tel");
		commonRequestPhoneCodeBean.callback = object.optString("callback");
		return commonRequestPhoneCodeBean;
	}
	
}
