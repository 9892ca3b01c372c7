/*
 * Holds the parameters of the set_pic_num web action as plain fields with getters and setters, and
 * passes that action name to ActionBean in the constructor. help() returns the usage text for the
 * JSON keys, and check() returns null without reading any field.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class SetPicNumBean extends ActionBean {

	private static final long serialVersionUID = 1L;

	private String cateid;

	private String num;

	/**
	 * The help text says isUse decides whether num is applied at all: when false or absent, num is
	 * ignored. Being a primitive, it is false until set.
	 */
	private boolean isUse;

	/**
	 * The help text gives picPath as several image paths joined by '|' in one string; this bean
	 * stores that string whole and does not split it.
	 */
	private String picPath;

	private boolean isEdit;
	
	/**
	 * As a primitive it is false unless set. The help text says false means the page is refreshed
	 * after a successful edit, and true skips that refresh.
	 */
	private boolean isNoFresh;

	public boolean isNoFresh() {
		return isNoFresh;
	}

	public void setNoFresh(boolean isNoFresh) {
		this.isNoFresh = isNoFresh;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public boolean isUse() {
		return isUse;
	}

	public void setUse(boolean isUse) {
		this.isUse = isUse;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	/**
	 * The name given here is the same as the action value in the help example.
	 */
	public SetPicNumBean() {
		super("set_pic_num");
	}

	@Override
	public String help() {
		return "发布页面图片占位符数量\n" + 
				"{\"action\": \"set_pic_num\", \"num\" : n ,\"isuse\":\"\"，\"cateid\":\"\",\"isNoFresh\":\"true|false\",\"isresume\":\"\",\"isedit\":\"\",\n" + 
				"  \"picpath\":\"/mobile/big/n_s01889237821360664.jpg|/mobile/big/n_s11889237854752281.jpg\"\n" + 
				"}\n" + "【num】：发布的图片允许数\n"
				+ "【isuse】:从4.7开始添加的协议,可选(不选和false的效果一样)是否使用服务器传来的图片数\n"
				+ "默认值为false，表示不使用num里的数值\n" 
				+ "true表示使用num里传过来的数值\n"
				+ "【cateid】当前的类别（用于埋点，表示当前的类别ID），4.8用于区分不同的业务\n"
				+ "cateid=\"-500\"表示简历发布\n"
				+ "【isNoFresh】从4.8开始添加的协议,可选(不选和false的效果一样)表示修改成功后，要不要进行刷新\n"
				+ "默认值为false,表示修改成功后，返回进行刷新\n"
				+ "true表示修改成功后，返回不进行刷新\n"
				+ "【isresume】:从4.7开始添加的协议,可选(不选和false的效果一样)用来判断是否为简历的发布类别\n"
				+ "默认值为false，表示不是从简历发布类型\n"
				+ "true表示当前是简历发布\n"
				+ "【isedit】:从4.8开始添加的协议，可选(不选和false的效果一样)表示是否为从点击修改发布而来\n"
				+ "默认值为false,表示是发布功能\n"
				+ "true表示当前是修改功能\n"
				+ "【picpath】:从4.8开始添加的协议，可选(不选和为空的效果一样)表示图片的下载地址\n"
				+ "格式为\"picpath\":\"path1|path2|.....\", 显示是还需要知道缩略图和中图的url，直接将原图url中的big改成tiny既是中图url，改成small为缩略图url";
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

}
