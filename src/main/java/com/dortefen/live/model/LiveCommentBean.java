/*
 * Parses the JSON of a socket message into a comment setting, and returns a bean whose field
 * starts at -1.
 */
package com.dortefen.live.model;

import com.dortefen.commons.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCommentBean {

    public int comment = -1;

    public static LiveCommentBean fromJson(String json){
        LiveCommentBean bean = new LiveCommentBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // -1 marks "not provided": it stays when the key is missing, or when the text is not
            // valid JSON and the catch leaves the field untouched.
            bean.comment = jsonObject.optInt("comment", -1);
        } catch (JSONException e) {
            Collector.write("[live]", LiveCommentBean.class, "live socket message parse live comment failed");
        }
        return bean;
    }
}
