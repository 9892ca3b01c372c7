package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the old JSON protocol into the router's jump URI. */
public class ProtocolUriConverter {

    public static Uri toUri(TransferBean bean) {
        if (bean == null) {
            return null;
        }
        JumpEntity entity = new JumpEntity().setTradeline(TextUtils.isEmpty(bean.getTradeline()) ? "core" : bean.getTradeline());
        String content = bean.getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject contentJson = new JSONObject(content);
                entity.setPagetype(contentJson.optString("pagetype"));
                entity.setLogin(contentJson.optBoolean("login", false));
            } catch (JSONException e) {
                entity.setPagetype("");
            }
            entity.setParams(content);
        }
        return entity.toJumpUri();
    }

    /** The URI for a JSON protocol, or null when it can't be read. */
    public static Uri jsonToUri(String json) {
        try {
            return toUri(TransferBeanParser.parse(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
