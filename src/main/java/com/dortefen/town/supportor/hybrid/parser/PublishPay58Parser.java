/*
 * Splits a pay action's JSON into a PublishPay58Bean. Six known keys are copied to the bean and
 * removed, and whatever is left becomes the parameters of an Order. The caller's JSONObject is
 * changed in place: afterwards it no longer holds action, the bean's keys or merId.
 */
package com.dortefen.town.supportor.hybrid.parser;

import android.text.TextUtils;

import com.telnetor.sdk.order.Order;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.town.supportor.hybrid.beans.PublishPay58Bean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishPay58Parser extends BaseActionParser {
    public static final String ACTION = "get_pay";

    /**
     * This override replaces the Gson path, so the raw type argument of BaseActionParser is never
     * read.
     */
    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws Exception {
        return parsePublishPay58(jsonObject);
    }

    public PublishPay58Bean parsePublishPay58(JSONObject jsonObject) throws Exception {
        if (null == jsonObject) {
            return null;
        }
        // Removing action first keeps it out of the order parameters that parseOrder copies.
        jsonObject.remove("action");
        PublishPay58Bean pay58bean = new PublishPay58Bean();
        if (jsonObject.has("payType")) {
            pay58bean.setPayType(jsonObject.getString("payType"));
            jsonObject.remove("payType");
        }
        if (jsonObject.has("chosenPayType")) {
            pay58bean.setChosenPayType(jsonObject.getString("chosenPayType"));
            jsonObject.remove("chosenPayType");
        }
        if (jsonObject.has("callback")) {
            pay58bean.setCallback(jsonObject.getString("callback"));
            jsonObject.remove("callback");
        }
        if (jsonObject.has("sign")) {
            pay58bean.setSign(jsonObject.getString("sign"));
            jsonObject.remove("sign");
        }
        if (jsonObject.has("accountInfo")) {
            pay58bean.setAccoutnInfo(jsonObject.getString("accountInfo"));
            jsonObject.remove("accountInfo");
        }
        if (jsonObject.has("balanceType")) {
            pay58bean.setBalanceType(jsonObject.getString("balanceType"));
            jsonObject.remove("balanceType");
        }
        pay58bean.setOrder(parseOrder(jsonObject));
        return pay58bean;
    }

    /** The order a pay action's JSON gives once its bean's keys are taken out: merId as merid, the other keys as they are. */
    public static Order parseOrder(JSONObject jsonObject) throws JSONException {
        Order order = new Order();
        String value = "";
        if (jsonObject.has("merId")) {
            value = jsonObject.getString("merId");
            order.setParameter("merid", value);
            jsonObject.remove("merId");
        }

        // payfrom is set to 5 only when it is absent or empty. An empty value is still in the
        // object, so the loop below sets payfrom again with that empty text.
        String payfrom = jsonObject.optString("payfrom");
        if(TextUtils.isEmpty(payfrom)){
            order.setParameter("payfrom", "5");
        }

        // every remaining key is passed on to the order as is
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // getString turns non-string values into text, so a value of 12 becomes "12".
            String val = jsonObject.getString(key);
            order.setParameter(key, val);
        }
        // These two fixed parameters are set after the loop, so they come after any keys supplied
        // by the page.
        order.setParameter("platfrom", "app");
        order.setParameter("appid", WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        return order;
    }
}
