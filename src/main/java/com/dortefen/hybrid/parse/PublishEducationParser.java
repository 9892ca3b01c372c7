/*
 * Copies the publish_education web action's school, major, graduation time, id and two callback
 * names into a JobEducationBean; null input returns null.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.JobEducationBean;

import org.json.JSONObject;

public class PublishEducationParser extends WebActionParser {

	public static final String ACTION = "publish_education";

	@Override
	public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
		return parsePublishEducation(josnObject);
	}

	public JobEducationBean parsePublishEducation(JSONObject json)
			throws Exception {
		if (json == null)
			return null;
		JobEducationBean bean = new JobEducationBean();
		// Every field uses optString, so absent keys become empty strings and no key is required.
		bean.schoolName = json.optString("schoolName");
		bean.majorName = json.optString("majorName");
		bean.graduateTime = json.optString("graduateTime");
		bean.deleteCallback = json.optString("deleteCallback");
		bean.callback = json.optString("callback");
		bean.id = json.optString("id");
		return bean;

	}
}
