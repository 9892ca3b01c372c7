/*
 * Models the "getLocalCacheInfo" request, in which the web page asks native code for its cached
 * data in the given categories and names a callback to receive it. check() does no validation.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class LocalCacheInfoBean extends ActionBean {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Several category ids in one string, such as "0，29" in the help text, naming whose cache the
	 * web page wants.
	 */
	private String cateId;
	
	/**
	 * According to the help text, an empty name means no callback is wanted.
	 */
	private String callBack;

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCallBack() {
		return callBack;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

	@Override
	public String toString() {
		return "CallBackBean [cateId=" + cateId + ", callBack=" + callBack + "]";
	}

	public LocalCacheInfoBean() {
		super("getLocalCacheInfo");
	}

	@Override
    protected WebActionErr check() {
        return null;
    }

    @Override
	public String help() {
		return "web通知native返回缓存的数据的action：\n"
				+"{\"action\":\"getLocalCacheInfo\",\"cateid\":\"0，29\", \"callback\":\"\"}\n"
				+"【cateid】web端告诉native，需要native那些类别下的缓存信息\n"
				+"【callback】回调方法名，为空就是不需要回调";
	}
}
