/*
 * Serializable holder for a filter's fixed parameters, kept by FilterBean: five string fields read
 * and written through plain accessors, with no validation or defaults.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class FilterFixedparasBean implements BaseType, Serializable {
	private static final long serialVersionUID = 1L;
	private String sourceurl;
	private String patid;
	private String oparas;
	private String cate;
	
	public String getSourceurl() {
		return sourceurl;
	}
	
	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}
	
	public String getPatid() {
		return patid;
	}
	
	public void setPatid(String patid) {
		this.patid = patid;
	}
	
	public String getOparas() {
		return oparas;
	}
	
	public void setOparas(String oparas) {
		this.oparas = oparas;
	}
	
	public String getCate() {
		return cate;
	}
	
	public void setCate(String cate) {
		this.cate = cate;
	}
	
	/**
	 * Declared after the accessors above, but it is a normal non-transient field and is serialized
	 * like the others.
	 */
	private String cate_l2_listname;
	public String getCate_l2_listname() {
		return cate_l2_listname;
	}

	public void setCate_l2_listname(String cate_l2_listname) {
		this.cate_l2_listname = cate_l2_listname;
	}

	/**
	 * cate_l2_listname is not part of this text, so two beans that differ only there print alike.
	 */
	@Override
	public String toString() {
		return "FilterFixedparasBean [sourceurl=" + sourceurl + ", patid="
				+ patid + ", oparas=" + oparas + ", cate=" + cate + "]";
	}
	
}
