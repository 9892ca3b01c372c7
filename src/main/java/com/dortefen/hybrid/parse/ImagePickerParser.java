/*
 * Reads the "upload_img" action into a CommonCameraBean: category, source type, max count, list
 * name, callback and cache key. parseWebjson delegates to parseCameraBean, which fills in defaults
 * where keys are missing.
 */
package com.dortefen.hybrid.parse;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonCameraBean;

import org.json.JSONObject;

public class ImagePickerParser extends WebActionParser {

	public static final String ACTION = "upload_img";

	private static final String KEY_CATE_ID = "cate_id";
	private static final String KEY_SOURCE_TYPE = "source_type";
	private static final String KEY_MAX_COUNT = "max_count";
	private static final String KEY_LIST_NAME = "list_name";
	private static final String KEY_CALLBACK = "callback";

	private static final String KEY_CACHE_KEY = "cache_key";
	private static final String DEFAULT_CACHE_KEY = "APP_IMG_PICKER_DEFAULT";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseCameraBean(object);
	}

	public CommonCameraBean parseCameraBean(JSONObject object)
			throws Exception {
		if (object == null) {
			return null;
		}
		CommonCameraBean cameraBean = new CommonCameraBean();
		
		cameraBean.setCateId(object.optString(KEY_CATE_ID));
		cameraBean.setSourceType(object.optInt(KEY_SOURCE_TYPE));

		// optInt returns 0 both for a missing key and for an explicit 0, so the string form
		// decides. An absent key gives "" and the default of 24, while "max_count": 0 gives the
		// non-empty "0" and keeps 0. A non-numeric value such as "abc" also ends up as 0 this way.
		final int defaultValue = 24;
		final int maxCount = object.optInt(KEY_MAX_COUNT);
		if (maxCount == 0) {
			final String value = object.optString(KEY_MAX_COUNT);
			if (!TextUtils.isEmpty(value)) {
				cameraBean.setMaxCount(maxCount);
			} else {
				cameraBean.setMaxCount(defaultValue);
			}
		} else {
			cameraBean.setMaxCount(maxCount);
		}

		cameraBean.setListname(object.optString(KEY_LIST_NAME));
		cameraBean.setCallback(object.optString(KEY_CALLBACK));

		// An empty or missing cache_key falls back to the same default literal that
		// ImageCacheParser uses.
		final String cacheKey = object.optString(KEY_CACHE_KEY);
		cameraBean.setCacheKey(TextUtils.isEmpty(cacheKey) ? DEFAULT_CACHE_KEY
				: cacheKey);

		return cameraBean;
	}
}
