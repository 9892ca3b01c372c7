/*
 * Carries the inputs of the "new_area_input" action: a list of CommunityInfo entries, a callback,
 * an action handler, a placeholder and a category id. help() returns a fixed usage note with an
 * example request, while check() returns null without validating anything.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class PublishCommunitySelectBean extends ActionBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Each element is a CommunityInfo whose toJson produces that class's key layout. The list is
	 * stored as passed, without copying.
	 */
	private List<CommunityInfo> communityDatas;
	private String callback;
	private String actionHandler;
	private String placeHolder;
	private String cateId;

	public PublishCommunitySelectBean() {
		super("new_area_input");
	}

	public List<CommunityInfo> getCommunityDatas() {
		return communityDatas;
	}

	public void setCommunityDatas(List<CommunityInfo> communityDatas) {
		this.communityDatas = communityDatas;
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

	public String getPlaceHolder() {
		return placeHolder;
	}

	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return "web端通知native打开小区输入控件，data:附近小区信息，json格式传入，callback: native回调的方法，可传入参数，使用场景：发布填写页面\n{\"action\":\"area_input\",\"data\":data,\"callback\":\"$.publish.areaInputCallback\"}";
	}

}
