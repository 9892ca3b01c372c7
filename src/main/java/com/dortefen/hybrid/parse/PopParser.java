/*
 * Reads the "view_controller_pop" action into a CommonPopBean that holds an event name and a
 * result string.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPopBean;

import org.json.JSONObject;

public class PopParser extends WebActionParser{
	public static final String ACTION = "view_controller_pop";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePopBean(object);
	}

	public CommonPopBean parsePopBean(JSONObject object)
			throws Exception {
		CommonPopBean popBean = new CommonPopBean();
		// Both keys are required, because getString throws JSONException if either is missing;
		// object must also be non-null.
		popBean.setDeviceEventName(object.getString("deviceEventName")); 
		popBean.setResult(object.getString("result"));

		return popBean;
	}	
}
