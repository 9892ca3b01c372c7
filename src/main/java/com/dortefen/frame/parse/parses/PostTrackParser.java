/*
 * Wraps the "post_tracklog" action's callback in a PostTrackBean, copying it only when the key
 * exists. Other keys in the payload are ignored, and null input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PostTrackBean;
import org.json.JSONObject;

/**
 * 协议"post_tracklog"的解析
 */
public class PostTrackParser extends WebActionParser<PostTrackBean> {

    public static final String ACTION = "post_tracklog";

    @Override
    public PostTrackBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        PostTrackBean bean = new PostTrackBean();
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
