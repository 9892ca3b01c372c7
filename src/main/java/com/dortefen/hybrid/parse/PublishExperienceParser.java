/*
 * Fills a JobWorkBean from the publish_experience web action with the company, job title, start
 * and end time and two callback names. Null input returns null, and optString turns absent keys
 * into empty strings.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.JobWorkBean;

import org.json.JSONObject;

public class PublishExperienceParser extends WebActionParser {

	public static final String ACTION = "publish_experience";

	@Override
	public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
		return parsePublishExperience(josnObject);
	}

	public JobWorkBean parsePublishExperience(JSONObject json) throws Exception {
		if (json == null)
			return null;

		JobWorkBean bean = new JobWorkBean();
		bean.companyName = json.optString("companyName");
		bean.jobName = json.optString("jobName");
		bean.startTime = json.optString("startTime");
		bean.endTime = json.optString("endTime");
		bean.deleteCallback = json.optString("deleteCallback");
		bean.callback = json.optString("callback");
		// The payload's id key is stored in deleteId.
		bean.deleteId = json.optString("id");

		return bean;

	}
}
