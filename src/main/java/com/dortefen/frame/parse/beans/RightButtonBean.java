/*
 * A bean for the "editbtn" web action, which sets the text, type and enabled state of the button
 * on the right of the title bar. The constructor binds the action name, and check validates only
 * the enable flag. help documents the JSON the page sends, which uses the key "txt" for the label.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class RightButtonBean extends ActionBean {

	private static final long serialVersionUID = 1L;
	/**
	 * Equals the literal passed to super in the constructor; the two must stay in step if the
	 * action name changes.
	 */
	public static final String ACTION = "editbtn";
	/**
	 * 按钮是否可以点击
	 */
	private boolean enable;
	private String text;
	private String type;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public RightButtonBean() {
		super("editbtn");
	}

	@Override
	protected WebActionErr check() {
		// enable is a primitive boolean, so the value passed is always "true" or "false", both
		// among the allowed values.
		WebActionErr err = judgeValueLegal("enable",
				String.valueOf(enable), "true", "false", "");

		if (err != null)
			return err;

		return null;
	}

	@Override
	public String help() {
		// Usage text; it says all three fields may be omitted and that a missing type shows the
		// edit button.
		return "控制title右边按钮是否可编辑\n"
				+ "{\"action\":\"editbtn\",\"enable\":\"true/false\",\"txt\":\"\",type:edit/pub}\n"
				+ "【enable】：按钮是否可点击,boolean值,可不传\n"
				+ "【txt】:按钮文字,可不传，可为空，为空app显示按钮位子为空\n"
				+"【type】4.9扩展协议，可选字段，通知native是显示“编辑”按钮还是“发布”按钮，没有此字段默认显示编辑按钮";
	}

}
