/*
 * Splits the "get_pay" payload in two. payType, sign, accoutnInfo, callback and balanceType go
 * onto a PublishPayBean, and everything left is passed to PublishPay58Parser.parseOrder to build
 * the order. The caller's JSONObject is edited in place.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PublishPayBean;
import com.dortefen.town.supportor.hybrid.parser.PublishPay58Parser;

import org.json.JSONObject;

/**
 * 协议"get_pay"的解析
 */
public class PublishPayParser extends WebActionParser<PublishPayBean> {

    public static final String ACTION = "get_pay";

    @Override
    public PublishPayBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        // action and each bean field are removed before parseOrder runs, so those keys do not
        // reach the order.
        json.remove("action");
        PublishPayBean bean = new PublishPayBean();
        if (json.has("payType")) {
            bean.setPayType(json.optString("payType"));
            json.remove("payType");
        }
        if (json.has("sign")) {
            bean.setSign(json.optString("sign"));
            json.remove("sign");
        }
        if (json.has("accoutnInfo")) {
            bean.setAccoutnInfo(json.optString("accoutnInfo"));
            json.remove("accoutnInfo");
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
            json.remove("callback");
        }
        if (json.has("balanceType")) {
            // getString sits inside the has check, so it does not throw for a missing key.
            bean.setBalanceType(json.getString("balanceType"));
            json.remove("balanceType");
        }
        bean.setOrder(PublishPay58Parser.parseOrder(json));
        return bean;
    }
}
