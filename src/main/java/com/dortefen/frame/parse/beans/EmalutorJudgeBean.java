/*
 * Action bean for the emalutorjudge request; it takes its action name from
 * EmalutorJudgeParser.ACTION and carries only the callback name.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.frame.parse.parses.EmalutorJudgeParser;

/**
 * 判断当前是否是模拟器，并执行回调
 * {"action": "emalutorjudge", "callback" : "ABC"}
 * 【callback】动态传入方法名。native回调JS方法。需带跳转的URL参数。
 */
public class EmalutorJudgeBean extends ActionBean{
	
	public String callback;

	public EmalutorJudgeBean(){
		super(EmalutorJudgeParser.ACTION);
	}
	
	@Override
	protected WebActionErr check() {
		// Returning null reports no error, so a missing or empty callback is accepted.
		return null;
	}
	
	@Override
	public String help() {
		return "判断当前是否是虚拟机"
				+ "{\"action\": \"emalutorjudge\", \"callback\" : \"ABC\"} \n"
				+ "【callback】动态传入方法名。native回调JS方法。需带跳转的URL参数。";
	}

}
