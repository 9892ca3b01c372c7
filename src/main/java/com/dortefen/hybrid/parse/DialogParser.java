/*
 * Turns the JSON payload of the "dialog" web action into a CommonDialogBean. The WebActionParser
 * entry point parseWebjson hands the object to parseDialogBean, which reads each key once and
 * passes it to the matching setter.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonDialogBean;

import org.json.JSONObject;

public class DialogParser extends WebActionParser {
	public static final String ACTION = "dialog";

	private static final String KEY_TYPE = "type";
	private static final String KEY_TITLE = "title";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_FIRST_TEXT = "first_txt";
	private static final String KEY_SECOND_TEXT = "second_txt";
	private static final String KEY_CALLBACK = "callback";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseDialogBean(object);
	}

	public CommonDialogBean parseDialogBean(JSONObject object) throws Exception {
		if (object == null) {
			return null;
		}
		CommonDialogBean dialogBean = new CommonDialogBean();

		// Only the exact lowercase strings "single" and "double" set a type. Any other value
		// leaves the bean's type as constructed, and so does a missing key, which optString turns
		// into "".
		final String type = object.optString(KEY_TYPE);
		if ("single".equals(type)) {
			dialogBean.setType(CommonDialogBean.Type.SINGLE);
		} else if ("double".equals(type)) {
			dialogBean.setType(CommonDialogBean.Type.DOUBLE);
		}
		dialogBean.setTitle(object.optString(KEY_TITLE));
		dialogBean.setContent(object.optString(KEY_CONTENT));
		dialogBean.setFirstText(object.optString(KEY_FIRST_TEXT));
		dialogBean.setSecondText(object.optString(KEY_SECOND_TEXT));
		dialogBean.setCallback(object.optString(KEY_CALLBACK));
		return dialogBean;
	}
}
