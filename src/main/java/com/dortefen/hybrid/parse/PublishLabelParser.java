/*
 * Reads the publish_label web action into a JobLableDialogBean with a placeholder, count limits
 * and callback; null input returns null.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.JobLableDialogBean;

import org.json.JSONObject;

public class PublishLabelParser extends WebActionParser {

	public static final String ACTION = "publish_label";

	@Override
	public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
		return parsePublishLabel(josnObject);
	}

	public JobLableDialogBean parsePublishLabel(JSONObject json)
			throws Exception {
		if (json == null)
			return null;
		JobLableDialogBean bean = new JobLableDialogBean();
		bean.placeholder = json.optString("placeholder");
		// The counts stay strings, so 10 in the JSON becomes "10"; no numeric conversion or range
		// check happens here.
		bean.maxCount = json.optString("maxCount");
		bean.minCount = json.optString("minCount");
		bean.callback = json.optString("callback");
		return bean;

	}
}
