package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.util.Date;

/**
 * Holder for a publish draft. There is no equals or hashCode override, so drafts compare by
 * identity. setTime stores the given Date reference, not a copy.
 */
public class PublishDraftBean implements BaseType{
	
	private int id;

	private String cateName;

	private String cateid;

	private Date time;

	private String data;

	private String cityDir;

	private String params;

	private String filterParams;

	private String fullPath;

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCityDir() {
		return cityDir;
	}

	public void setCityDir(String cityDir) {
		this.cityDir = cityDir;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getFilterParams() {
		return filterParams;
	}

	public void setFilterParams(String filterParams) {
		this.filterParams = filterParams;
	}
}
