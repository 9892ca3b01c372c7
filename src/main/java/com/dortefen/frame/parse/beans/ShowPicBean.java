/*
 * Holds the parameters of the showpic web action: an array of image URLs, the position of the
 * tapped image and an array of captions, with getters and setters. The constructor passes that
 * action name to ActionBean, and check() returns null without reading any field.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class ShowPicBean extends ActionBean {
	
	private static final long serialVersionUID = 1L;
	private String[] urlArr;
	/**
	 * Primitive int, so 0 when never set. The help example passes it as the string "2".
	 */
	private int index;
	private String[] textArr;
	
	public String[] getUrlArr() {
		return urlArr;
	}

	/**
	 * Stores the caller's array reference itself, so later changes to that array are seen through
	 * this bean.
	 */
	public void setUrlArr(String[] urlArr) {
		this.urlArr = urlArr;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String[] getTextArr() {
		return textArr;
	}

	public void setTextArr(String[] textArr) {
		this.textArr = textArr;
	}

	public ShowPicBean() {
		super("showpic");
	}

	@Override
	public String help() {
		
		return "显示图片 " + 
				"详情页看大图\n" +
				"{\"action\":\"showpic\",\"url_arr\":\"_,_\",\"index\":\"2\",\"text_arr\":\"_,_\"}\n" + 
				"【url_arr】:图片地址数组\n" +
				"【index】：点击的是第几张\n" + 
				"【text_arr】：图片的对应描述";
	}

	@Override
	protected WebActionErr check() {
		
		return null;
	}

}
