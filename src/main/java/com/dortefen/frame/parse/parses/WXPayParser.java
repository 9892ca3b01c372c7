/*
 * Builds a WXPayBean for the wechat_pay action. The payment fields come from a nested payReq
 * object or, when that is absent, from the top level of the payload, and are copied into a WeChat
 * SDK PayReq.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.WXPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

/**
 * 协议"wechat_pay"的解析
 */
public class WXPayParser extends WebActionParser<WXPayBean> {

    public static final String ACTION = "wechat_pay";

    @Override
    public WXPayBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        WXPayBean bean = new WXPayBean();
        // Accepts both {payReq:{prepayid:...}} and a flat {prepayid:...}; optJSONObject returns
        // null when payReq is missing or is not an object.
        JSONObject req = json.optJSONObject("payReq");
        if (req == null) {
            req = json;
        }
        // prepayid gates the whole request: without it, bean.payReq is never set.
        if (req.has("prepayid")) {
            PayReq payReq = new PayReq();
            payReq.appId = req.optString("appid");
            payReq.partnerId = req.optString("partnerid");
            payReq.prepayId = req.optString("prepayid");
            // package falls back to Sign=WXPay when absent, while the other missing fields become
            // empty strings.
            payReq.packageValue = req.optString("package", "Sign=WXPay");
            payReq.nonceStr = req.optString("noncestr");
            payReq.timeStamp = req.optString("timestamp");
            payReq.sign = req.optString("sign");
            bean.payReq = payReq;
        }
        // callback is always read from the top level, even when the pay fields are nested.
        if (json.has("callback")) {
            bean.callback = json.optString("callback");
        }
        return bean;
    }
}
