/*
 * Splits the "get_recharge" payload. take pulls callback, sign, payType and balanceType onto the
 * RechargeBean and deletes them, then each remaining key becomes an Order parameter. The
 * JSONObject passed in is modified in place.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.RechargeBean;
import com.telnetor.sdk.order.Order;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 协议"get_recharge"的解析: the action's own fields go to the bean, every other key to the order as is
 */
public class RechargeParser extends WebActionParser<RechargeBean> {

    public static final String ACTION = "get_recharge";

    @Override
    public RechargeBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        RechargeBean bean = new RechargeBean();
        bean.callback = take(json, "callback");
        bean.rechargeEdit = json.optBoolean("rechargeEdit");
        // The flag is removed so it is not copied into the order as a parameter.
        json.remove("rechargeEdit");
        bean.setSign(take(json, "sign"));
        bean.setPayType(take(json, "payType"));
        bean.setBalanceType(take(json, "balanceType"));
        // action is removed too, so {"action":"get_recharge","sign":"s","amount":"10"} leaves only
        // amount=10 for the order.
        json.remove("action");
        bean.order = new Order();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bean.order.setParameter(key, json.getString(key));
        }
        return bean;
    }

    /**
     * Returns null when the key is absent, and removes the key either way.
     */
    private static String take(JSONObject json, String key) {
        String value = json.optString(key, null);
        json.remove(key);
        return value;
    }
}
