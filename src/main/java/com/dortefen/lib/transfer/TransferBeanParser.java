/*
 * Reads the old JSON jump protocol into a TransferBean and fills defaults for the keys that are
 * missing.
 */
package com.dortefen.lib.transfer;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferBeanParser {

    public static TransferBean parse(String json) throws JSONException {
        // Throws JSONException when the text isn't a JSON object.
        return parse(new JSONObject(json));
    }

    /** Null when the object has no tradeline and no content. */
    public static TransferBean parse(JSONObject json) throws JSONException {
        if (json == null || (!json.has("tradeline") && !json.has("content"))) {
            return null;
        }
        TransferBean bean = new TransferBean();
        // A missing action becomes "pagetrans" and a missing tradeline becomes "core".
        bean.setAction(json.optString("action", "pagetrans"));
        bean.setTradeline(json.optString("tradeline", "core"));
        Object content = json.opt("content");
        // Content is kept as its JSON text whether it is an object or a string.
        bean.setContent(content == null ? null : content.toString());
        bean.setVersion(json.optString("version", null));
        return bean;
    }
}
