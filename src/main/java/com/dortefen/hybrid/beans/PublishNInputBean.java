/*
 * Describes the "haw_input" action: a list of TabData entries plus colours, a selected index and a
 * path. TabData is a public-field record for each input tab. toJson walks tabDatas in order and
 * emits one object per tab holding only its defaultValue and unit, so the other tab fields never
 * leave the bean through that method.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

import org.json.my.JSONArray;
import org.json.my.JSONException;
import org.json.my.JSONObject;

public class PublishNInputBean extends ActionBean {
	private String callback;
	private String actionHandler;
	private List<TabData> tabDatas;
	private String selectColor;
	private String hBarColor;
	/**
	 * Starts at 0 until set. Nothing here checks it against the size of tabDatas.
	 */
	private int dataArrSel;
	private String fullPath;

	public PublishNInputBean() {
		super("haw_input");
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getActionHandler() {
		return actionHandler;
	}

	public void setActionHandler(String actionHandler) {
		this.actionHandler = actionHandler;
	}

	public List<TabData> getTabDatas() {
		return tabDatas;
	}

	public void setTabDatas(List<TabData> tabDatas) {
		this.tabDatas = tabDatas;
	}

	public String getSelectColor() {
		return selectColor;
	}

	public void setSelectColor(String selectColor) {
		this.selectColor = selectColor;
	}

	/**
	 * The accessor names keep the field's lower-case h, giving gethBarColor and sethBarColor.
	 */
	public String gethBarColor() {
		return hBarColor;
	}

	public void sethBarColor(String hBarColor) {
		this.hBarColor = hBarColor;
	}

	public int getDataArrSel() {
		return dataArrSel;
	}

	public void setDataArrSel(int dataArrSel) {
		this.dataArrSel = dataArrSel;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return null;
	}

	public static class TabData {
		public String title;
		public String type;
		public String hint;
		public String hintText;
		public String inputType;
		public String pattern;
		public String unit;
		public String defaultValue;
		public String valueText;
		public String dataKey;
		public int maxLength;

		public String selectColor;

		/**
		 * Starts at 3 for every new TabData and keeps that value unless overwritten.
		 */
		public int columnCount = 3;

		/**
		 * Starts at 1, whereas maxLength starts at 0.
		 */
		public int step = 1;
	}

	/**
	 * tabDatas must be non-null here, and an empty list yields "[]". Example: two tabs with
	 * defaultValue "3" and "2" and units "a" and "b" give an array of two objects, one with
	 * resultStr "3" and unit "a", the other with resultStr "2" and unit "b".
	 */
	public String toJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (int i = 0; i < tabDatas.size(); i++) {
			JSONObject object = new JSONObject();
			object.put("resultStr", tabDatas.get(i).defaultValue);
			object.put("unit", tabDatas.get(i).unit);
			array.put(object);
		}
		return JSONObject.valueToString(array);
	}

}
