/*
 * Builds a CommonPublishDraftBean from the "new_publish_draft" action by copying type, category
 * id, callback, message and data.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPublishDraftBean;

import org.json.JSONObject;

public class PublishDraftParser extends WebActionParser{
	public static final String ACTION = "new_publish_draft";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePublishDraftBean(object);
	}

	public CommonPublishDraftBean parsePublishDraftBean(JSONObject object)
			throws Exception {
		if (object == null) {
			return null;
		}
		CommonPublishDraftBean draftBean = new CommonPublishDraftBean();

		// The explicit fallbacks make absent keys null for type, callback, msg and data, so
		// callers can tell missing from empty. cateid instead defaults to "".
		draftBean.type = object.optString("type", null);
		draftBean.cateid = object.optString("cateid", "");
		draftBean.callback = object.optString("callback", null);
		draftBean.msg = object.optString("msg", null);
		draftBean.data = object.optString("data", null);

		return draftBean;
	}
}
