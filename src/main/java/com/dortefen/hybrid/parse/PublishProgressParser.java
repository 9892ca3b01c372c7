/*
 * Reads the "publish_input_progress" action into a CommonPublishInputProgressBean that holds a
 * progress number and a subtitle; parseWebjson delegates to parsePublishProgressBean.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPublishInputProgressBean;

import org.json.JSONObject;

public class PublishProgressParser extends WebActionParser {
	public static final String ACTION = "publish_input_progress";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePublishProgressBean(object);
	}

	public CommonPublishInputProgressBean parsePublishProgressBean(
			JSONObject object) throws Exception {
		if (object == null) {
			return null;
		}
		CommonPublishInputProgressBean commonPublishProgressBean = new CommonPublishInputProgressBean();
		// 默认进度为0
		commonPublishProgressBean.progress = object.optInt("progress", 0);
		// Like progress, a missing subTitle gets an explicit fallback, here "", so neither field
		// is left unset.
		commonPublishProgressBean.subTitle = object.optString("subTitle", "");

		return commonPublishProgressBean;
	}

}
