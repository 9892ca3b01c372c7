package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.RechargeBean;

import org.json.JSONObject;

/**
 * 协议"get_recharge"的解析
 */
public class RechargeParser extends WebActionParser<RechargeBean> {

    public static final String ACTION = "get_recharge";

    @Override
    public RechargeBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        RechargeBean bean = new RechargeBean();
        bean.callback = json.optString("callback", null);
        bean.rechargeEdit = json.optBoolean("rechargeEdit");
        bean.setSign(json.optString("sign", null));
        bean.setPayType(json.optString("payType", null));
        bean.setBalanceType(json.optString("balanceType", null));
        return bean;
    }
}
