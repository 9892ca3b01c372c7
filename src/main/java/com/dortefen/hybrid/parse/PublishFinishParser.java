/*
 * Copies the category id, source and info id of the "show_publish_finish" action into a
 * CommonPublishFinishBean; a null object yields null.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPublishFinishBean;

import org.json.JSONObject;

public class PublishFinishParser extends WebActionParser{

	public static final String ACTION = "show_publish_finish";
	
	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePublishFinishBean(object);
	}
	
	public CommonPublishFinishBean parsePublishFinishBean(JSONObject object)throws Exception{
		if (object == null) {
			return null;
		}
		CommonPublishFinishBean commonPublishBean = new CommonPublishFinishBean();
		
		// optString without a fallback stores "" for any missing key, so these three fields are
		// never null after a parse.
		commonPublishBean.cateid = object.optString("cateid");		
		commonPublishBean.source =object.optString("source");
		commonPublishBean.infoid =object.optString("infoid");
		
		return commonPublishBean;
	}

}
