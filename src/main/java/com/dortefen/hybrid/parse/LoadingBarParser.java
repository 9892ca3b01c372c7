/*
 * Converts the "loadingbar" action JSON into a CommonLoadingBarBean that holds a free-form type
 * string and a show or hide command. parseWebjson delegates to parseLoadingBarBean.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonLoadingBarBean;

import org.json.JSONObject;

public class LoadingBarParser extends WebActionParser {
	public static final String ACTION = "loadingbar";

	private static final String KEY_TYPE = "type";
	private static final String KEY_CMD = "cmd";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseLoadingBarBean(object);
	}

	public CommonLoadingBarBean parseLoadingBarBean(JSONObject object)
			throws Exception {
		if (object == null) {
			return null;
		}
		CommonLoadingBarBean loadingBarBean = new CommonLoadingBarBean();
		loadingBarBean.setType(object.optString(KEY_TYPE));
		final String cmd = object.optString(KEY_CMD);
		// Matching is exact and case-sensitive. "SHOW", an unknown command or a missing "cmd"
		// leaves the command unset on the bean.
		if ("show".equals(cmd)) {
			loadingBarBean.setCommand(CommonLoadingBarBean.Command.SHOW);
		} else if ("hide".equals(cmd)) {
			loadingBarBean.setCommand(CommonLoadingBarBean.Command.HIDE);
		}
		return loadingBarBean;
	}
}
