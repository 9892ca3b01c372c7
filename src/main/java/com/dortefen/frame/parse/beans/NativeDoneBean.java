/*
 * Parses the "nativedone" action, with which a web page asks native code to carry out a feature,
 * such as opening resume publishing for "jianli", and names the JavaScript function to call
 * afterward. check() does no validation. The help text spells out the callback's arguments: the
 * city id, the version code, and a JSON string of location fields.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class NativeDoneBean extends ActionBean {
	private static final long serialVersionUID = 1L;
	
	public NativeDoneBean() {
		super("nativedone");
	}
	
	/**  jianli 跳转到发布简历
	 * 
	 */
	private String feature;
	/**回调的js名称。
	 * 在native端回调callback，我们除了之前传给cid和cversion，然后我们传一个参数parameters，这个参数是已json格式转成String传过去的
	 * 其中json有{"localid":"","locationCid":"","regionid":"","businessid":"","geotype":"","lat":"","lon":""}
	 */
	private String callBack;

	public String getCallBack() {
		return callBack;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		// According to the help text, native code calls the callback through a javascript: URL
		// with three single-quoted arguments: the city id, the version code string and the
		// parameters JSON.
		return "简历发布的解析类\n"
				+ "web通知native的action：\n"
				+ "{\"action\":\"nativedone\",\"feature\":“jianli”,\"callback\":\"\"}\n"
				+ "【feature】：jianli 跳转到发布简历\n"
				+ "【callback】:回调的js名称。\n" +
						"   在native端回调callback，我们除了之前传给cid和cversion，然后我们传一个参数parameters，这个参数是已json格式转成String传过去的\n" +
						"   其中json有{\"localid\":\"\",\"locationCid\":\"\",\"regionid\":\"\",\"businessid\":\"\",\"geotype\":\"\",\"lat\":\"\",\"lon\":\"\"}\n" +
						"   【localid】：城市id\n" +
						"   【locationCid】：定位城市id\n" +
						"   【regionid】：区域id\n" +
						"   【businessid】：商圈id\n" +
						"   【geotype】：使用什么定位工具\n" +
						"   【lat】：纬度\n" +
						"   【lon】：经度\n" +
						"执行如下\n" +
						"mMessageUtils.mWebPageClient.directLoadUrl" +
						"(\"javascript:\"+mCallBack+\"('\"+ActivityUtils.getSetCityId(HomePublishActivity.this)+\"','\"" +
						"+AppCommonInfo.sVersionCodeStr+\"','\"+parameters+\"')\");";
	}
}
