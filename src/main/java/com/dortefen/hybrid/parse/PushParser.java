/*
 * Turns the "view_controller_push" action into a CommonPushBean built from the pushed action name,
 * an event name and a callback.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPushBean;

import org.json.JSONObject;

public class PushParser extends WebActionParser {
	public static final String ACTION = "view_controller_push";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePushBean(object);
	}

	public CommonPushBean parsePushBean(JSONObject object)
			throws Exception {
		// All three keys are required: each getString throws JSONException when its key is
		// missing, and object must be non-null.
		CommonPushBean PushBean = new CommonPushBean(object.getString("action"));
		PushBean.setDeviceEventName(object.getString("deviceEventName"));
		PushBean.setCallback(object.getString("callback"));

		return PushBean;
	}	
}
