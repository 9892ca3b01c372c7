/*
 * Builds an EmalutorJudgeBean for the emalutorjudge action, which tells a page whether it runs on
 * an emulator, copying in only the optional callback name.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.EmalutorJudgeBean;

import org.json.JSONObject;

/**
 * 
 *对js提供的方法，是否为模拟器 
 */
public class EmalutorJudgeParser extends WebActionParser {

	public static String ACTION = "emalutorjudge";

	@Override
	public ActionBean parseWebjson(JSONObject json) throws Exception {
		EmalutorJudgeBean bean = new EmalutorJudgeBean();
		// Unlike the other parsers here, a null json yields an empty bean, not null.
		if (json == null) {
			return bean;
		}
		if (json.has("callback")) {
			bean.callback = json.getString("callback");
		}
		return bean;
	}
}
