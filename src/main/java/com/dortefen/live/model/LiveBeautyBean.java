/*
 * Parses the JSON of a socket message into a single beauty level, and returns a bean even when
 * parsing fails.
 */
package com.dortefen.live.model;

import com.dortefen.commons.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBeautyBean {

    public int beauty;

    public static LiveBeautyBean fromJson(String json){
        LiveBeautyBean resultBean = new LiveBeautyBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key yields 0, which is also the value left when the text is not valid JSON
            // and the catch only logs through Collector.write.
            resultBean.beauty = jsonObject.optInt("beauty");
        } catch (JSONException e) {
            Collector.write("[live]", LiveBeautyBean.class, "live socket message parse live beauty failed");
        }
        return resultBean;
    }
}
