/*
 * Converts the publish_keyboardAlert web action into a JobNameDialogBean with a message, a text
 * color string and two flags; null input returns null.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.JobNameDialogBean;

import org.json.JSONObject;

public class PublishKeyboardAlertParser extends WebActionParser {

	public static final String ACTION = "publish_keyboardAlert";

	@Override
	public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
		return parsePublishKeyboardAlert(josnObject);
	}

	public JobNameDialogBean parsePublishKeyboardAlert(JSONObject json)
			throws Exception {
		if (json == null)
			return null;
		JobNameDialogBean bean = new JobNameDialogBean();
		bean.msg = json.optString("msg");
		bean.textColor = json.optString("textColor");
		// optBoolean yields false for a missing key, so show and isShowErr default to false.
		bean.show = json.optBoolean("show");
		bean.isShowErr = json.optBoolean("isShowErr");
		return bean;

	}
}
