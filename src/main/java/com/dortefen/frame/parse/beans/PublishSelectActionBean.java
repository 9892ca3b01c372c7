/*
 * A parameter bean for the "selectdata" web action, in which the web page hands native code a list
 * of options to pick from. The action name is fixed by the constructor. The type string selects
 * the picker style, and datas holds the option tree. The text, valueId, title and paramname fields
 * carry a default selection for native display. callback and msg are the names used to report back
 * to the page.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class PublishSelectActionBean extends ActionBean {
	private static final long serialVersionUID = 1L;
	/**
	 * type=1  显示区域
	 * type=2  显示单选
	 * type=3  显示多选
	 * type=4  显示下一级
	 */
	private String type;
	/**
	 * Name of the page-side function that native code calls with the chosen item when that item
	 * has a further level. The help text gives $.publish.downloadNextSelectItem as the example.
	 */
	private String callback;
	/**
	 * Going by the help text, a non-empty value means the page failed to load the next level and
	 * native code should show this text as the error.
	 */
	private String msg;
	/**
	 * Top-level options; each PublishSelectBean may nest further options through its own children
	 * list.
	 */
	private List<PublishSelectBean> datas;
	
	// native页面需要展示热门字，拼音等字段的时候，该字段为true
	private boolean isAddPinyinIndex;
	
	
	/**
	 *   以下字段用于 native展示默认数据
	 */
	
	private String text;
	private String valueId;
	private String title;
	private String paramname;
	
	public boolean isAddPinyinIndex() {
		return isAddPinyinIndex;
	}

	public void setAddPinyinIndex(boolean isAddPinyinIndex) {
		this.isAddPinyinIndex = isAddPinyinIndex;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParamname() {
		return paramname;
	}

	public void setParamname(String paramname) {
		this.paramname = paramname;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public List<PublishSelectBean> getDatas() {
		return datas;
	}

	public void setDatas(List<PublishSelectBean> datas) {
		this.datas = datas;
	}
	
	public PublishSelectActionBean() {
		// Binds this bean to the "selectdata" action name.
		super("selectdata");
	}

	@Override
	protected WebActionErr check() {
		// Returns null with no checks, the value the other beans here return when every check
		// passes, so no field is validated.
		return null;
	}

	@Override
	public String help() {
		// Usage text for the action; it lists the four type codes and describes the callback and
		// msg round trip.
		return "\"action\":\"selectdata\",\"type\":type,\"data\":data,\"callback\":\"$.publish.downloadNextSelectItem\",\"msg\":showmsg}\n" +
			"type: 表示选择项类型，具体如下：\n" +
			"   type=1:标示区域\n" +
			"   type=2:标示单选\n" +
			"   type=3:标示多选\n" +
			"   type=4:标示动态请求的下一级数据\n" + 
			"data: 详细格式见wikicallback: $.publish.downloadNextSelectItem(data)\n" +
			"   表示如果从第二级开始有下一级(数据有isparent:true)则调用此方法" +
					"（native需要把用户选择的数据传过来）再通知web去load下一级数据并再次" +
					"通过 （action:selectdata) 发送数据给native\n" +
			"   发送给native的下一级数据详见wiki" +
					"（注：native端通过数据里的“text”或者“valueid”字段的值去匹配当前数据的父级：\n" +
			"msg: showmsg\n" +
			"   表示如果请求下一级数据失败后web通过 （action:selectdata) 通知native显示错误提示消息，msg的值不为空就说明请求发生错误，提示错误信息";
	}

}
