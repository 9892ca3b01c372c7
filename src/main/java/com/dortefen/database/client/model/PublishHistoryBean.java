/*
 * Plain record of a published entry, holding an id, category id, Date timestamp and data string,
 * with getters, setters and a debug toString.
 */
package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.util.Date;

public class PublishHistoryBean implements BaseType {
	private long id;

	private String cateid;

	private Date time;

	private String data;

	@Override
	public String toString() {
		// Prints the label PublishHistoryDBBean, and null fields appear as the text null.
		return "PublishHistoryDBBean [id=" + id + ", cateid=" + cateid
				+ ", time=" + time + ", data=" + data + "]";
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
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
}
