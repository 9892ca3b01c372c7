/*
 * Maps the "publish_verificationCode" action JSON into a CommonPhoneVerifyBean. parseWebjson
 * delegates to parsePhoneVerifyBean, which copies six string fields.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;

import org.json.JSONObject;

public class PhoneVerifyParser extends WebActionParser {

	/**
	 * 开启手机验证协议
	 */
	public static final String ACTION = "publish_verificationCode";
	private static final String KEY_DEFAULT_PHONE = "defaultPhone";
	private static final String KEY_CALLBACK = "callback";
	private static final String KEY_CAPTCHA_URL = "captchaUrl";
	private static final String KEY_DISP_CATE_ID = "dispcateid";
	private static final String KEY_IS_JOB_TRADE_LINE = "isJobTradeLine";
	private static final String KEY_CHECK = "check";

	@Override
	public ActionBean parseWebjson(JSONObject object) throws Exception {
		return parsePhoneVerifyBean(object);
	}

	/**
	 * object must be non-null. Every field is read with optString, so any missing key is stored as
	 * an empty string.
	 */
	public CommonPhoneVerifyBean parsePhoneVerifyBean(JSONObject object)
			throws Exception {
		CommonPhoneVerifyBean mCommonPhoneVerifyBean =new CommonPhoneVerifyBean();
		mCommonPhoneVerifyBean.setDefaultPhoneNum(object.optString(KEY_DEFAULT_PHONE));
		mCommonPhoneVerifyBean.setCallback(object.optString(KEY_CALLBACK));
		// JSON keys and bean fields have different names here: "captchaUrl" goes to the pub URL,
		// "dispcateid" to the category id and "isJobTradeLine" to the verify type. Renaming either
		// side must keep this mapping.
		mCommonPhoneVerifyBean.setPubUrl(object.optString(KEY_CAPTCHA_URL));
		mCommonPhoneVerifyBean.setCateId(object.optString(KEY_DISP_CATE_ID));
		mCommonPhoneVerifyBean.setVerifyType(object.optString(KEY_IS_JOB_TRADE_LINE));
		mCommonPhoneVerifyBean.setCheck( object.optString(KEY_CHECK));
		return mCommonPhoneVerifyBean;
	}
}
