/*
 * Helpers for coloring keyword matches in text and for turning JSON into objects and back. The
 * highlighters add a foreground color span over each occurrence of a keyword. The JSON helpers log
 * parse failures instead of throwing them. On failure they return null, an empty list or zero, so
 * callers must check results.
 */
package com.dortefen.town.supportor.location;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.town.supportor.location.model.LocationBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Returns null for empty source text. Otherwise it returns a new builder holding the text,
	 * with every match of the keyword colored in a fixed color.
	 */
	public static SpannableStringBuilder highlightKeyword(Context context, String sourceStr, String keyword) {
		if(TextUtils.isEmpty(sourceStr)){
			return null;
		}
		SpannableStringBuilder sppannableBuilder = new SpannableStringBuilder();
		sppannableBuilder.append(sourceStr);

		// 空关键字会使 indexOf 永远命中，直接返回
		if(TextUtils.isEmpty(keyword) || !sourceStr.contains(keyword)){
			return sppannableBuilder;
		}

		// The index starts at -1 and is incremented before each search, so each search begins one
		// past the previous match's start. Overlapping matches are therefore all found: in "aaa"
		// the keyword "aa" matches at 0 and at 1.
		int curIndex = -1;
		while (true){
			curIndex++;
			curIndex = sourceStr.indexOf(keyword,curIndex);
			if(curIndex == -1){
				return sppannableBuilder;
			}
			ForegroundColorSpan fcs_green = new ForegroundColorSpan(Color.parseColor("#E92225"));
			// With INCLUSIVE_INCLUSIVE, text later inserted at either edge of a match also takes
			// the color.
			sppannableBuilder.setSpan(fcs_green, curIndex, curIndex + keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}


	}

	/**
	 * Colors matches directly in the given builder and returns that same instance. Spans it
	 * already has are kept, and the color is chosen by the caller.
	 */
	public static SpannableStringBuilder highlightKeywordInColor(SpannableStringBuilder originStr, String keyword, int targetColor) {
		String sourceStr = originStr.toString();
		if(TextUtils.isEmpty(sourceStr)){
			return null;
		}
		if(TextUtils.isEmpty(originStr)){
			return null;
		}
		SpannableStringBuilder sppannableBuilder = originStr;

		// 空关键字会使 indexOf 永远命中，直接返回
		if(TextUtils.isEmpty(keyword) || !sourceStr.contains(keyword)){
			return sppannableBuilder;
		}

		int curIndex = -1;
		while (true){
			curIndex++;
			curIndex = sourceStr.indexOf(keyword,curIndex);
			if(curIndex == -1){
				return sppannableBuilder;
			}
			ForegroundColorSpan fcs_green = new ForegroundColorSpan(targetColor);
			sppannableBuilder.setSpan(fcs_green, curIndex, curIndex + keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}


	/**
	 * Returns "" for null or empty input. Otherwise it returns the percent-decoded string from
	 * Uri.decode.
	 */
	public static String decodeUriSafe(String value) {
		if (!TextUtils.isEmpty(value)){
			return Uri.decode(value);
		}
		return "";
	}

	/**
	 * Only a JsonSyntaxException falls back to an empty list. Any other result is returned exactly
	 * as Gson produces it.
	 */
	public static ArrayList<LocationBean> fromJsonToLocationList(String jsonStr){
		Type listType = new TypeToken<List<LocationBean>>(){}.getType();
		Gson gson = new Gson();
		try {
			ArrayList<LocationBean> locationBeans = gson.fromJson(jsonStr, listType);
			return locationBeans;
		} catch (JsonSyntaxException e) {
			LOGGER.d("lynet_json", "jsonStr2List  error .... ");
			e.printStackTrace();
			return new ArrayList<>();
		}
	}


	/**
	 * A null argument serializes to the JSON literal null. Otherwise the object is serialized
	 * twice, once for the debug log and once for the return value.
	 */
	public static String toJson(Object locationBean) {
		Gson gson = new Gson();
		if (locationBean == null) {
			return gson.toJson(JsonNull.INSTANCE);
		}
		try {
			LOGGER.d("lynet_json", "bean2Json: " + gson.toJson(locationBean));
			return gson.toJson(locationBean);
		} catch (JsonSyntaxException e) {
			LOGGER.d("lynet_json", "bean2Json  error ...");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses into the given class but returns it typed as Object, so callers must cast. It returns
	 * null on a syntax error.
	 */
	public static <T> Object fromJson(String jsonStr, Class<T> classOfT) {
		Gson gson = new Gson();
		try {
			T t = gson.fromJson(jsonStr, (Type) classOfT);
			return t;
		} catch (JsonSyntaxException e) {
			System.out.println(e.toString() + "------------------------------");
			e.printStackTrace();
			return null;
		}
	}

	public static Object fromJson(String jsonStr, Type typeOfT) {
		Gson gson = new Gson();
		try {
			Object target = gson.fromJson(jsonStr, typeOfT);
			return target;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unparsable text and a missing key both reach the catch, are logged and yield null.
	 */
	public static String getValue(String jsonStr, String key) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			return jsonObject.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getJsonListField(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			return jsonObject.getString("list");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns a boxed Double so that a failure can be reported as null.
	 */
	public static Double getJsonDouble(String json, String key) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			return jsonObject.getDouble(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	/**
	 * Any failure returns 0, which cannot be told apart from a stored value of 0.
	 */
	public static int getJsonInt(String json, String key) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			return jsonObject.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
