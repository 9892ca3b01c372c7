/*
 * Copies the phone number, verification code, token and callback of the "login_use_code" action
 * into a CommonPhoneCodeLoginBean; parseWebjson delegates to parsePhoneCodeLoginBean.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPhoneCodeLoginBean;

import org.json.JSONObject;

public class PhoneCodeLoginParser extends WebActionParser {
	public static final String ACTION_COMMON = "login_use_code";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePhoneCodeLoginBean(object);
	}

	/**
	 * object must be non-null, because optString is called on it without a check. Each of the four
	 * keys that is missing becomes an empty string rather than null.
	 */
	public CommonPhoneCodeLoginBean parsePhoneCodeLoginBean(JSONObject object)
			throws Exception {
		CommonPhoneCodeLoginBean phoneCodeLoginBean = new CommonPhoneCodeLoginBean();
		phoneCodeLoginBean.callback = object.optString("callback");
		phoneCodeLoginBean.tel = object.optString("tel");
		phoneCodeLoginBean.verification = object.optString("verification");
		phoneCodeLoginBean.token = object.optString("token");
		return phoneCodeLoginBean;
	}

}
