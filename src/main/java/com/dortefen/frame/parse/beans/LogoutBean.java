/*
 * Holds the "logout" action, by which a web page asks native code to log the user out. It hands
 * over a url to send back later and the callback that receives it. check() does no validation.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class LogoutBean extends ActionBean {
	
	public static final String ACTION = "logout";

	/**
	 * Returned later to the web page as the callback's argument, so the page can decide where to
	 * go.
	 */
	private String url;
	private String callback;

	public LogoutBean() {
		super(ACTION);
	}

	@Override
	public String toString() {
		// Includes the getters' values, the action, the class, the hash code and the output of
		// ActionBean's own toString.
		return "LogoutBean [url=" + url + ", callback=" + callback + ", getUrl()=" + getUrl() + ", getCallback()=" + getCallback() + ", getAction()=" + getAction() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
	
	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return "web请求注销协议 【5.7版新增】\n"
				+ "{\"action\": \"logout\", \"url\" : \"\"，\"callback\":\"\"} \n"
				+ "【url】web传给native值，将来回传给web端做具体跳转。必填\n"
				+ "【callback】web传给native值回调方法，其中url是这个回调的参数 必填";
	}
}
