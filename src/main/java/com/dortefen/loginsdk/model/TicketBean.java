/*
 * Holds one login cookie with its domain and business path, and copies it to and from a JSONObject
 * under the same four keys, with the path stored as "bizpath".
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One login ticket (cookie) with its domain.
 */
public class TicketBean implements IBaseCommonBeanAction, Serializable {
    public String domain;
    public String name;
    public String value;
    public String bizPath;

    @Override
    public void encode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A null field makes put drop its key, so decode reads it back as null; a failing put is
        // swallowed and can leave the object partly filled.
        try {
            jsonObject.put("domain", domain);
            jsonObject.put("name", name);
            jsonObject.put("value", value);
            jsonObject.put("bizpath", bizPath);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        domain = jsonObject.optString("domain", null);
        name = jsonObject.optString("name", null);
        value = jsonObject.optString("value", null);
        bizPath = jsonObject.optString("bizpath", null);
    }
}
