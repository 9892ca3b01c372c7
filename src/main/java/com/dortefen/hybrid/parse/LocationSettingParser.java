/*
 * Wraps the callback name of the "check_location_setting" action in a CommonLocationSettingBean;
 * parseWebjson delegates to parseLocationSettingBean.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonLocationSettingBean;

import org.json.JSONObject;

public class LocationSettingParser extends WebActionParser {
	public static final String ACTION_COMMON = "check_location_setting";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseLocationSettingBean(object);
	}

	/**
	 * object must be non-null, since optString is called on it directly. A missing callback
	 * becomes an empty string.
	 */
	public CommonLocationSettingBean parseLocationSettingBean(JSONObject object) throws Exception {
		CommonLocationSettingBean commonBackBean =new CommonLocationSettingBean();
		commonBackBean.callback =object.optString("callback");
		return commonBackBean;
	}
}
