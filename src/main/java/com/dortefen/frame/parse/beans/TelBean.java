/*
 * Holds the parameters of the tel web action, and the constructor passes that action name to
 * ActionBean. Each field has a plain getter and setter, and fields are declared next to their
 * accessors in no fixed order. The help text documents phonenum, infoid, cateid, username, len and
 * isencrypt. key, url, title, content, jumpAction and recomLog are stored too but are not
 * described there. check() returns null without reading any field.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class TelBean extends ActionBean {

	private static final long serialVersionUID = 1L;
	
	private String cateId;
	
	public String getJumpAction() {
		return jumpAction;
	}

	public void setJumpAction(String jumpAction) {
		this.jumpAction = jumpAction;
	}

	private String jumpAction;

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public TelBean() {
		super("tel");

	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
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

	/**
	 * Primitive long, so it reads as 0 until setKey is called.
	 */
	private long key;
	private String url;
	private String title;
	private String content;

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

	/**
	 * The getter is named getIsEncrypt rather than isEncrypt. The help text says true means the
	 * number is used as given and false means it must be AES-decrypted first. As a primitive it is
	 * false when never set.
	 */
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

	private String username;
	private String encryptNum;
	private boolean isEncrypt;
	/**
	 * Kept as a String that the help text calls the number's length. Nothing here compares it with
	 * phoneNum or encryptNum.
	 */
	private String len;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	private String phoneNum;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	private String infoId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String recomLog;

	public void setRecomLog(String recomLog) {
		this.recomLog = recomLog;
	}

	public String getRecomLog() {
		return recomLog;
	}

	@Override
	public String help() {

		return "打电话\n"
				+ "{\"action\":\"tel\",\"phonenum\":\"\",\"infoid\":\"\",\"cateid\":\"\",\"username\":\"\",\"len\":\"\",\"isencrypt\":\"\"}\n"
				+ "【phonenum】：电话号码\n" + "【username】：联系人的名称\n"
				+ "【cateid】：详情页对应的cateid\n" + "【len】：号码长度\n"
				+ "【isencrypt】:是都需要解密，true表示直接使用号码，false表示需要使用aes解密";
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

}
