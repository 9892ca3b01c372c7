/*
 * A bean for the "sms" web action, in which the page asks native code to send a text message. It
 * holds the message content, the phone number in plain and encrypted forms, and several other
 * fields such as key, url, username, len, infoId and isEncrypt. check validates only content, and
 * help documents only phonenum and content.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class SMSActionBean extends ActionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Also passed to super in the constructor, so this constant is the single source of the action
	 * name.
	 */
	public static final String ACTION = "sms";

	private int key;
	private String title;
	private String url;
	private String username;
	private String encryptNum;
	private String phoneNum;
	private String len;
	private String infoId;
	/**
	 * Read through getIsEncrypt rather than isEncrypt, so tools that match getters by bean-naming
	 * rules see the property as isEncrypt.
	 */
	private boolean isEncrypt;
	private String content;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEncryptNum() {
		return encryptNum;
	}

	public void setEncryptNum(String encryptNum) {
		this.encryptNum = encryptNum;
	}

	public boolean getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public String getLen() {
		return len;
	}

	public void setLen(String len) {
		this.len = len;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public SMSActionBean() {
		super(ACTION);
	}

	@Override
	protected WebActionErr check() {

		// content is the only field validated; the help text calls it required and non-empty.
		WebActionErr err = judgeValueLegal("content", content);

		if (err != null)
			return err;

		return null;
	}

	@Override
	public String help() {
		// The help text says phonenum arrives as ciphertext that the client decrypts, and that an
		// empty value makes the app show a prompt.
		return "发短信\n"
				+ "{\"action\":\"sms\",\"phonenum\":\"\",\"content\":\"\"}\n"
				+ "【phonenum】:电话号码  传过来的是一串密文，客户端需要进行ase解密,可为空，为空app会弹出提示\n"
				+ "【content】：短信内容。必传，不能为空";
	}

}
