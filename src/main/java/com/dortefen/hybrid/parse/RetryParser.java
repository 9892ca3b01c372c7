/*
 * Parses the retry web action into a PageRetryBean that carries the url to reload; null input
 * returns null.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PageRetryBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RetryParser extends WebActionParser {
	public static final String ACTION = "retry";
	public static final String KEY_URL = "url";

	@Override
	public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
		return parseRetry(josnObject);
	}

	public PageRetryBean parseRetry(JSONObject josnObject) throws JSONException {
		if (josnObject == null) {
			return null;
		}

		PageRetryBean bean = new PageRetryBean();
		// The url is set only when the key exists, so a payload without it yields a bean whose url
		// was never assigned.
		if (josnObject.has(KEY_URL)) {
			bean.setUrl(josnObject.getString(KEY_URL));
		}
		return bean;
	}
}
