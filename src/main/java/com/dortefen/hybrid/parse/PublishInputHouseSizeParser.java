/*
 * Reads the publish_inputHouseSize web action into a PublishInputHouseSizeBean that holds the
 * default value and callback name, both from optString, so absent keys give empty strings.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PublishInputHouseSizeBean;

import org.json.JSONObject;

public class PublishInputHouseSizeParser extends WebActionParser {
	
	public static final String ACTION = "publish_inputHouseSize";

	private static final String KEY_CALLBACK = "callback";
	private static final String defaultValueKey = "defaultValue";

	@Override
	public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
		return parsePublishInputHouseSize(josnObject);
	}

	/**
	 * Requires a non-null json, since the reads start without a null guard.
	 */
	public PublishInputHouseSizeBean parsePublishInputHouseSize(JSONObject json)
			throws Exception {
		PublishInputHouseSizeBean bean = new PublishInputHouseSizeBean();
		bean.setDefaultValue(json.optString(defaultValueKey));
		bean.setCallback(json.optString(KEY_CALLBACK));
		return bean;

	}
}
