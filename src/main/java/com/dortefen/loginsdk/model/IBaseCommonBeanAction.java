package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * A bean that writes itself to JSON and reads itself back.
 */
public interface IBaseCommonBeanAction {
    void encode(JSONObject jsonObject);

    void decode(JSONObject jsonObject);
}
