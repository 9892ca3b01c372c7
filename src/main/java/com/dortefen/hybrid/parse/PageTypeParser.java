/*
 * Turns the "hybrid_page_type" action into a CommonCallbackBean that holds only a callback name.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonCallbackBean;

import org.json.JSONObject;

public class PageTypeParser extends WebActionParser {
	public static final String ACTION = "hybrid_page_type";

	private static final String KEY_CALLBACK = "callback";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePageTypeBean(object);
	}

	public CommonCallbackBean parsePageTypeBean(JSONObject object)
			throws Exception {
		if (object == null) {
			return null;
		}
		// The bean receives the action name through its constructor rather than from the JSON. The
		// payload contributes only "callback", which becomes "" when absent.
		CommonCallbackBean commonCallbackBean = new CommonCallbackBean(ACTION);
		commonCallbackBean.setCallback(object.optString(KEY_CALLBACK));

		return commonCallbackBean;
	}
}
