/*
 * A serializable node in a tree of selectable options used by the select action. Each node carries
 * display text, a value, parameter identifiers, pinyin-index fields and a child list, plus a
 * free-form map of extra parameters. toMap flattens one node into string pairs under lowercase
 * keys, and copy overwrites every field from another node.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishSelectBean implements BaseType, Serializable{
	
	private String paramname;
	private String title;
	private String text;
	private String value;
	/**
	 * Marks that this node has a deeper level; toMap sends it as the string "true" or "false"
	 * under the key "isparent".
	 */
	private boolean isParent;
	private String paramId;
	private List<PublishSelectBean> children;
	
	
	// 是否热门
	private boolean isHot;
	
	// ＃或者热门或者拼音第一个字母 的时候有值
	private String zimu;
	// 第一个字的拼音
	private String pinyin;
	// native页面需要展示热门字，拼音等字段的时候，该字段代表valueid的值
	private String valueId;
	
	/**
	 * Extra key/value pairs; copy always leaves this as a fresh map, never null.
	 */
	private Map<String, String> otherParams;
	
	public String getZimu() {
		return zimu;
	}
	public void setZimu(String zimu) {
		this.zimu = zimu;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
	public boolean isHot() {
		return isHot;
	}
	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}
	public String getParamId() {
		return paramId;
	}
	public void setParamId(String paramId) {
		this.paramId = paramId;
	}
	public String getValueId() {
		return valueId;
	}
	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
	
	
	public boolean isParent() {
		return isParent;
	}
	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}
	public String getParamname() {
		return paramname;
	}
	public void setParamname(String paramname) {
		this.paramname = paramname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public List<PublishSelectBean> getChildren() {
		return children;
	}
	public void setChildren(List<PublishSelectBean> children) {
		this.children = children;
	}
	
	/**
	 * Builds a new map from this node alone. It uses the paramname argument, not the field, so a
	 * caller can relabel the node; for example, toMap("area") puts "area" under "paramname"
	 * whatever the field holds. Null getters become null values, which HashMap accepts. pinyin,
	 * isHot, children and otherParams are left out.
	 */
	public HashMap<String, String> toMap(String paramname) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("text", getText());
		map.put("value", getValue());
		map.put("paramname", paramname);
		map.put("paramid", getParamId());
		map.put("title", getTitle());
		map.put("valueid", getValueId());
		map.put("isparent", String.valueOf(isParent()));
		map.put("zimu", getZimu());
		return map;
	}
	
	/**
	 * Overwrites this node from bean; a null bean throws NullPointerException on the first getter.
	 */
	public void copy(PublishSelectBean bean){
		this.paramname = bean.getParamname();
		this.title = bean.getTitle();
		this.text = bean.getText();
		this.value = bean.getValue();
		this.isParent = bean.isParent();
		this.paramId = bean.getParamId();
		this.valueId = bean.getValueId();
		// Plain assignment, so both nodes refer to the same child list object, and a change to
		// that list shows through either node.
		this.children = bean.getChildren();
		this.isHot = bean.isHot();
		this.zimu = bean.getZimu();
		this.pinyin = bean.getPinyin();
		// Builds a new map and copies the entries into it, so later puts on either node's map do
		// not affect the other. A null or empty source map still yields an empty map here.
		this.otherParams = new HashMap<String, String>();
		if(bean.getOtherParams() != null && !bean.getOtherParams().isEmpty()){
			for(Map.Entry<String, String> entry : bean.getOtherParams().entrySet()){
				this.otherParams.put(entry.getKey(), entry.getValue());
			}
		}
	}
	public Map<String, String> getOtherParams() {
		return otherParams;
	}
	public void setOtherParams(Map<String, String> otherParams) {
		this.otherParams = otherParams;
	}
}
