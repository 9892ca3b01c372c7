/*
 * Turns the JSON payload of the web action "publish_job_verificationCode" into a
 * CommonPhoneVerifyBean. The bean carries the default phone, the callback name, the captcha URL,
 * the category id and the trade-line flag that the code-input dialog uses.
 */
package com.dortefen.hybrid.jobpublish.phoneverify;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;

import org.json.JSONObject;

/**
 * 验证码控件parser
 */
public class JobVerifyActionParser extends WebActionParser {
    public static final String ACTION = "publish_job_verificationCode";

    private static final String DEFAULT_PHONE = "defaultPhone";

    private static final String CALLBACK = "callback";

    private static final String CAPTCHA_URL = "captchaUrl";

    private static final String DISP_CATE_ID = "dispcateid";

    private static final String IS_JOB_TRADE_LINE = "isJobTradeLine";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        return toVerifyBean(json);
    }

    /**
     * Each field is read with optString, so a missing key becomes an empty string, not null.
     * isJobTradeLine is stored as text in verifyType, and JobVerifyCodeInputController compares
     * that value with "1" to pick its verification request.
     */
    public CommonPhoneVerifyBean toVerifyBean(JSONObject object) throws Exception {
        CommonPhoneVerifyBean verifyBean = new CommonPhoneVerifyBean();
        verifyBean.setDefaultPhoneNum(object.optString(DEFAULT_PHONE));
        verifyBean.setCallback(object.optString(CALLBACK));
        verifyBean.setPubUrl(object.optString(CAPTCHA_URL));
        verifyBean.setCateId(object.optString(DISP_CATE_ID));
        verifyBean.setVerifyType(object.optString(IS_JOB_TRADE_LINE));//是否是招聘大交易链路
        return verifyBean;
    }
}
