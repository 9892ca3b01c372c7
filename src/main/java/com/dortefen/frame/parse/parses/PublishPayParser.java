package com.dortefen.frame.parse.parses;

import android.text.TextUtils;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.frame.parse.beans.PublishPayBean;
import com.telnetor.sdk.order.Order;

import java.util.Iterator;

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
        json.remove("action");
        PublishPayBean bean = new PublishPayBean();
        Order order = new Order();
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
        if (json.has("merId")) {
            order.setParameter("merid", json.getString("merId"));
            json.remove("merId");
        }
        if (json.has("balanceType")) {
            bean.setBalanceType(json.getString("balanceType"));
            json.remove("balanceType");
        }
        if (TextUtils.isEmpty(json.optString("payfrom"))) {
            order.setParameter("payfrom", "5");
        }
        // every remaining key is passed on to the order as is
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            order.setParameter(key, json.getString(key));
        }
        order.setParameter("platfrom", "app");
        order.setParameter("appid", WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        bean.setOrder(order);
        return bean;
    }
}
