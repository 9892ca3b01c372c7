/*
 * Parses the "save_images" action into a CommonSaveImageBean that holds up to 24 image strings and
 * a callback name, and logs the raw payload first.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommonSaveImageBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveImageParser extends WebActionParser {
	public static final String ACTION = "save_images";
    private final int maxImages = 24;
	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseSaveImageBean(object);
	}
	
	public CommonSaveImageBean parseSaveImageBean(JSONObject object) throws Exception {
		// Logging calls toString on object, so a null object throws here before any parsing.
		LOGGER.d(ACTION, object.toString());
        CommonSaveImageBean commonSaveImageBean = new CommonSaveImageBean();
        JSONArray array = object.optJSONArray("images");
        if (array != null) {
            // The list is capped at 24 entries: an array of 30 keeps its first 24, and an array of
            // 5 keeps all 5. Without "images" the field is left unset.
            int leng = array.length() > 24 ? 24 : array.length();
            String[] mImages = new  String[leng];
            for (int i = 0; i < leng; i++) {
                mImages[i] = array.getString(i);
            }
            commonSaveImageBean.images = mImages;
        }
        commonSaveImageBean.callback = object.optString("callback");
        return commonSaveImageBean;
	}

}
