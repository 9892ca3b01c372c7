/*
 * Gson-mapped payload for the web "login" action: the JSON keys fromsource, isReload and callback
 * fill the three fields, and the constructor passes ACTION to ActionBean. check and help both
 * return null for every instance, whatever the fields hold.
 */
package com.dortefen.star.client.hybrid.beans;

import com.google.gson.annotations.SerializedName;
import com.dortefen.android.web.parse.ActionBean;

public class WebLoginBean extends ActionBean {
	
	public static final String ACTION = "login";
	
	@SerializedName("fromsource")
	private String fromsource;
	
	@SerializedName("isReload")
	private boolean isReload;
	
	public String getFromsource() {
		return fromsource;
	}

	public void setFromsource(String fromsource) {
		this.fromsource = fromsource;
	}
	
	public boolean isReload() {
		return isReload;
	}

	public void setReload(boolean isReload) {
		this.isReload = isReload;
	}

	@SerializedName("callback")
	private String callback;
	
	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}



	public WebLoginBean() {
		// The action name comes only from ACTION, so every instance carries "login".
		super(ACTION);
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return null;
	}

}
