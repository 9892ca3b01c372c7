/*
 * Maps the "goback" web action JSON to a CommonGoBackBean that carries a single flag; parseWebjson
 * simply delegates to parseGoBackBean.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonGoBackBean;

import org.json.JSONObject;

public class GoBackParser extends WebActionParser{

	/**
	 * 返回协议
	 */
	
	public static final String ACTION = "goback";
	private static final String KEY_BACK_TO_ROOT = "is_backtoroot";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseGoBackBean(object);
	}

	public CommonGoBackBean parseGoBackBean(JSONObject object) throws Exception {
		if (object == null) {
			return null;
		}
		CommonGoBackBean commonGoBackBean = new CommonGoBackBean();

		// optBoolean yields false when "is_backtoroot" is absent, so a payload without the key
		// records false.
		commonGoBackBean.setBackToRoot((object.optBoolean(KEY_BACK_TO_ROOT)));

		return commonGoBackBean;
	}
}
