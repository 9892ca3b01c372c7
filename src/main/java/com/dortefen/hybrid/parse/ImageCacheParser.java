/*
 * Builds a CommonImageCacheBean from the "set_img_cache" action: a cache key plus the URLs to
 * store under it. parseWebjson delegates to parseImageCacheBean.
 */
package com.dortefen.hybrid.parse;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonImageCacheBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageCacheParser extends WebActionParser {

	public static final String ACTION = "set_img_cache";

	private static final String KEY_CACHE_KEY = "cache_key";
	private static final String KEY_URLS = "urls";

	private static final String DEFAULT_CACHE_KEY = "APP_IMG_PICKER_DEFAULT";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parseImageCacheBean(object);
	}

	public CommonImageCacheBean parseImageCacheBean(JSONObject object)
			throws Exception {
		if (object == null) {
			return null;
		}
		CommonImageCacheBean imageCacheBean = new CommonImageCacheBean();
		final String cacheKey = object.optString(KEY_CACHE_KEY);
		// An empty or missing cache_key falls back to DEFAULT_CACHE_KEY, which is the same literal
		// ImagePickerParser uses.
		imageCacheBean
				.setCacheKey(TextUtils.isEmpty(cacheKey) ? DEFAULT_CACHE_KEY
						: cacheKey);

		// "urls" is required and must be an array, or getJSONArray throws JSONException. Each
		// element is cast to String, so a number in the array throws ClassCastException.
		final JSONArray jsonArray = object.getJSONArray(KEY_URLS);

		final ArrayList<String> cacheUrls = new ArrayList<String>();
		for (int index = 0; index < jsonArray.length(); index++) {
			cacheUrls.add((String) jsonArray.get(index));
		}
		imageCacheBean.setCacheUrls(cacheUrls);

		return imageCacheBean;
	}
}
