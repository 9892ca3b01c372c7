/*
 * A parameter bean for the "show_speech_recognizer" web action, which asks native code to open
 * voice input. It carries the display text (title, tip, msg, and any existing text), length
 * limits, the audioOnly switch, a category id and a statistics type. check validates audioOnly and
 * then callback, and returns the first error it finds. help documents the JSON shape the page
 * sends.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class PublishSpeechRecognizerBean extends ActionBean {

	private static final long serialVersionUID = 1L;
	
	private String title;
	private String tip;
	/**
	 * The help text says 0, the default, means the input length is not limited.
	 */
	private int minlength = 0;
	/**
	 * Defaults to 0; the help text does not mention this field.
	 */
	private int maxLength = 0;

	private String msg;



	private String text;
	private String callback;

	private boolean isAudioOnly;

	private String cateId;

	private String typeForStatistics;

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getTypeForStatistics() {
		return typeForStatistics;
	}

	public void setTypeForStatistics(String typeForStatistics) {
		this.typeForStatistics = typeForStatistics;
	}

	public boolean isAudioOnly() {
		return isAudioOnly;
	}

	public void setAudioOnly(boolean audioOnly) {
		isAudioOnly = audioOnly;
	}

	public int getMinlength() {
		return minlength;
	}

	public void setMinlength(int minlength) {
		this.minlength = minlength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}


	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	

	public PublishSpeechRecognizerBean() {
		super("show_speech_recognizer");
	}
	
	@Override
	protected WebActionErr check() {
		// isAudioOnly is a primitive boolean, so String.valueOf always yields "true" or "false",
		// and both are among the allowed values passed to judgeValueLegal.
		WebActionErr err = judgeValueLegal("audioOnly", String.valueOf(isAudioOnly), "true", "false", "");

		// A failure on audioOnly returns at once, so callback is checked only after audioOnly
		// passes.
		if(err != null) return err;
		
		// Uses the two-argument form of judgeValueLegal with no list of allowed values, the same
		// form SMSActionBean uses for content; the help text calls callback required and
		// non-empty.
		err = judgeValueLegal("callback", callback);
		if (err !=null ) {
			return err;
		}
		
		return null;
	}

	@Override
	public String help() {
		// Usage text; it shows minlength as a quoted string in the JSON, while the field here is
		// an int.
		return "打开语音输入控件 协议 show_speech_recognizer 【5.0版新增】"
				+ "\nweb通知native的action："		
				+ "\n{\"action\":\"show_speech_recognizer\",\"title\":\"描述\",\"tip\":\"至少10字\",\"msg\":\"尽情说出你的房源优势吧\",\"minlength\":\"10\", \"text\":text,\"audioOnly\":\"true|false\"  "
		+ "\n  \"callback\":callback}"
		+ "\n【title】：字段标题，可为空"
		+ "\n【tip】：输入框默认提示语，可为空"
		+ "\n【minlength】：最少字数，int值，如果不传或者传0，则app会不限制输入字数"
		+ "\n【msg】：语音控件里的提示语，可为空"
		+ "\n【text】:已录入的文字，如果页面中发给native端，可为空"
		+ "\n【callback】:native调用，将录入的文字传给web，数据格式为纯文本，有数据传纯文本字符，无数据传空即可，必传，不为空"
		+"\n【audioOnly】：boolean值，true表示按新的语音输入方式，false或者置空都按老协议（5.7版新增）";
			
	}
}
