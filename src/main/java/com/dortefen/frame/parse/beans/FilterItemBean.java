/*
 * Describes one filter entry: an id that FilterBean's lookups compare against, a pid that
 * FilterBean treats as top-level when it is null or "0", display flags, the selected value and
 * text, and two lists of FilterDataBean. An item can link to a parent and a child item. copy
 * builds a new item with the scalar fields and only the first entry of each data list.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterItemBean implements BaseType, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * local, pricerange, distance, sub and keywords are also written as literal strings in
	 * FilterBean's lookups, so changing one here alone does not change those matches.
	 */
	public static final String LOCAL = "local";
	public static final String PRICERANGE = "pricerange";
	public static final String FIXEDPARAS = "fixedparas";
	public static final String DISTANCE = "distance";
	public static final String SUB = "sub";
	public static final String KEYWORDS ="keywords";
	
	/**
	 * 唯一标识
	 */
	private String id;
	
	/**
	 * 区别进入二级筛选
	 */
	private String pid;
	
	/**
	 * 文书名
	 */
	private String formname;
	
	/**
	 * 名称
	 */
	private String name;
	
	/**
	 * 是否显示
	 */
	private boolean show;
	
	/**
	 * The three show*filter flags are plain booleans that default to false, and copy() copies each
	 * of them.
	 */
	private boolean showtextfilter;
	
	private boolean showlogofilter;
	
	private boolean showindexfilter;
	
	private String type;
	
	private String selected;
	
	private String txt;
	
	/**
	 * 筛选数据
	 */
	private ArrayList<FilterDataBean> filterDataBeans = new ArrayList<FilterDataBean>();
	
	/**
	 * copy() does not carry these links over, so a copy starts unlinked.
	 */
	private FilterItemBean parentFilterItemBean;
	private FilterItemBean childFilterItemBean;
	
	private boolean isCascaded = false;
	
	private boolean isShowrange = false;
	
	private String unit;
	
	private String convert;
	
	private boolean isOnTitle = false;
	
	/**
	 * areaDefault is the only boolean that copy() skips, so a copy always reports false.
	 */
	private boolean areaDefault;

	/**
	 * Starts as an empty list like filterDataBeans, so copy() leaves the copy's list empty when
	 * the source has no entries.
	 */
	private ArrayList<FilterDataBean> typeDataBeans=new ArrayList<FilterDataBean>();

	public boolean isShowtextfilter() {
		return showtextfilter;
	}

	public void setShowtextfilter(boolean showtextfilter) {
		this.showtextfilter = showtextfilter;
	}

	public boolean isAreaDefault() {
		return areaDefault;
	}

	public void setAreaDefault(boolean areaDefault) {
		this.areaDefault = areaDefault;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getFormname() {
		return formname;
	}

	public void setFormname(String formname) {
		this.formname = formname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
	
	public ArrayList<FilterDataBean> getFilterDataBeans() {
		return filterDataBeans;
	}

	/**
	 * Stores the given reference as is, so the caller and this item share one list; null is
	 * accepted.
	 */
	public void setFilterDataBeans(ArrayList<FilterDataBean> filterDataBeans) {
		this.filterDataBeans = filterDataBeans;
	}

	public FilterItemBean getParentFilterItemBean() {
		return parentFilterItemBean;
	}

	public void setParentFilterItemBean(FilterItemBean parentFilterItemBean) {
		this.parentFilterItemBean = parentFilterItemBean;
	}

	public FilterItemBean getChildFilterItemBean() {
		return childFilterItemBean;
	}

	public void setChildFilterItemBean(FilterItemBean childFilterItemBean) {
		this.childFilterItemBean = childFilterItemBean;
	}

	

	public boolean isCascaded() {
		return isCascaded;
	}

	public void setCascaded(boolean isCascaded) {
		this.isCascaded = isCascaded;
	}

	public boolean isShowrange() {
		return isShowrange;
	}

	public void setShowrange(boolean isShowrange) {
		this.isShowrange = isShowrange;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getConvert() {
		return convert;
	}

	public void setConvert(String convert) {
		this.convert = convert;
	}

	public boolean isOnTitle() {
		return isOnTitle;
	}

	public void setOnTitle(boolean isOnTitle) {
		this.isOnTitle = isOnTitle;
	}

	public boolean isShowlogofilter() {
		return showlogofilter;
	}

	public void setShowlogofilter(boolean showlogofilter) {
		this.showlogofilter = showlogofilter;
	}

	public boolean isShowindexfilter() {
		return showindexfilter;
	}

	public void setShowindexfilter(boolean showindexfilter) {
		this.showindexfilter = showindexfilter;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<FilterDataBean> getTypeDataBeans() {
		return typeDataBeans;
	}

	public void setTypeDataBeans(ArrayList<FilterDataBean> typeDataBeans) {
		this.typeDataBeans = typeDataBeans;
	}

	/**
	 * Embeds the parent and the child through their own toString, so the text grows with each
	 * linked item. The data lists and every flag except show are left out.
	 */
	@Override
	public String toString() {
		return "FilterItemBean [id=" + id + ", pid=" + pid + ", formname="
				+ formname + ", name=" + name + ", show=" + show
				+ ", selected=" + selected + ", txt=" + txt
				+ ", parentFilterItemBean=" + parentFilterItemBean
				+ ", childFilterItemBean=" + childFilterItemBean + "]";
	}
	
	/**
	 * Builds a new item field by field. Each data list keeps only its first entry, passed through
	 * FilterDataBean.copy(): a source holding [d1, d2, d3] gives a copy holding just d1's copy.
	 * Parent, child and areaDefault are not carried over.
	 */
	public FilterItemBean copy(){
		FilterItemBean filterItemBean = new FilterItemBean();
		filterItemBean.setCascaded(this.isCascaded);
		filterItemBean.setConvert(this.convert);
		// The null and size checks guard get(0); when they fail, the copy keeps its own empty list
		// from the field initializer.
		if(this.filterDataBeans != null && this.filterDataBeans.size() > 0){
			ArrayList<FilterDataBean> filterDataBeans = new ArrayList<FilterDataBean>();
			filterDataBeans.add(this.filterDataBeans.get(0).copy());
			filterItemBean.setFilterDataBeans(filterDataBeans);
		}
		filterItemBean.setFormname(this.formname);
		filterItemBean.setId(this.id);
		filterItemBean.setName(this.name);
		filterItemBean.setOnTitle(this.isOnTitle);
		filterItemBean.setPid(this.pid);
		filterItemBean.setSelected(this.selected);
		filterItemBean.setShow(this.show);
		filterItemBean.setShowindexfilter(this.showindexfilter);
		filterItemBean.setShowlogofilter(this.showlogofilter);
		filterItemBean.setShowtextfilter(this.showtextfilter);
		filterItemBean.setShowrange(this.isShowrange);
		filterItemBean.setTxt(this.txt);
		filterItemBean.setType(this.type);
		if(this.typeDataBeans != null && this.typeDataBeans.size() > 0){
			ArrayList<FilterDataBean> filterDataBeans = new ArrayList<FilterDataBean>();
			filterDataBeans.add(this.typeDataBeans.get(0).copy());
			filterItemBean.setTypeDataBeans(filterDataBeans);
		}
		filterItemBean.setUnit(this.unit);
		return filterItemBean;
	}
}
