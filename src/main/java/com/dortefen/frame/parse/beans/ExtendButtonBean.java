/*
 * Action bean for the extend_btn request that describes a title-bar button by type, text, enabled
 * state and an optional callback name. check limits type to three names and returns the first
 * error it finds, and help builds the usage text for the action.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class ExtendButtonBean extends ActionBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to the superclass constructor as this bean's action name and also printed in help.
	 */
	public static final String ACTION = "extend_btn";
	private String type;
	private String text;
	private boolean enable;

	private String callback; // "改变按钮状态提供回调"
	
	public ExtendButtonBean() {
		super(ACTION);
	}

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public boolean isEnable() {
		return enable;
	}
	
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public String getCallback() {
		return callback;
	}
	
	public void setCallback(String callback) {
		this.callback = callback;
	}
	
	@Override
	protected WebActionErr check() {
		WebActionErr err;
		
		// The first non-null error from judgeValueLegal is returned at once, so the enable check
		// runs only after type passes.
		err = judgeValueLegal("type", type, "top_right", "add_subscription", "edit_subscription");
		if(err!=null){
			return err;
		}
		// enable is a primitive boolean, so String.valueOf turns it into "true" or "false", and an
		// unset field reads as "false" before the same legal-value check.
		String valEnable = String.valueOf(enable);
		err = judgeValueLegal("enable", valEnable, "true" , "false", "");
		if(err!=null){
			return err;
		}
		return null;
	}
	
	
	@Override
	public String help() {
		// The JSON sample comes first, then one explanation block per field, each ended by a
		// newline except the last.
		StringBuffer sb = new StringBuffer();
		sb.append("title栏右边的按钮").append("\n");
		sb.append("{\"action\":").append("\"").append(ACTION).append("\"");
		sb.append(", \"type\":\"top_right/add_subscription/edit_subscription\"");
		sb.append(", \"text\":text");
		sb.append(", \"enable\":\"true/false\"");
		sb.append(", \"callback\":\"callbackfun\"}").append("\n");

		sb.append("【type】：按钮类型，").append("\n");
		sb.append("   top_right 为右上角的按钮（老的协议）").append("\n");
		sb.append("   add_subscription 为\"添加\"订阅按钮（4.9.3版新增）").append("\n");
		sb.append("   edit_subscription 为\"修改\"订阅按钮（4.9.3版新增）").append("\n");
		sb.append("【text】：按钮文字").append("\n");
		sb.append("【enable】：按钮状态，注：如果不传此字段默认为可用状态（4.9.3版新增）").append("\n");
		sb.append("   取值 true 为可用，").append("\n");
		sb.append("   取值 false 为不可用").append("\n");
		sb.append("【callback】：需要native端执行的回调方法， 注：如果不传callback方法名 或 名称为空， native端执行之前约定的 $.common.extend_btn_callback方法 （4.9.3版新增）");
		return sb.toString();
	}
}
