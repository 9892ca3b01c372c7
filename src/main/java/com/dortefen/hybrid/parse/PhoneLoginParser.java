/*
 * Reads the callback name of the "login_mobile_dynamic" action into a CommonPhoneLoginBean;
 * parseWebjson delegates to parsePhoneLoginBean.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPhoneLoginBean;

import org.json.JSONObject;

public class PhoneLoginParser extends WebActionParser {
	public static final String ACTION = "login_mobile_dynamic";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePhoneLoginBean(object);
	}

	public CommonPhoneLoginBean parsePhoneLoginBean(JSONObject object)
			throws Exception {
		CommonPhoneLoginBean phoneLoginBean = new CommonPhoneLoginBean();
		// A missing callback becomes "". object itself must be non-null, as it is used without a
		// check.
		phoneLoginBean.setCallback(object.optString("callback"));
		return phoneLoginBean;
	}
}
