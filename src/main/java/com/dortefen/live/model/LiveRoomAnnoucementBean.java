/*
 * Parses an announcement socket message into its text and how long to show it, defaulting to empty
 * text and 30.
 */
package com.dortefen.live.model;

import com.dortefen.commons.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomAnnoucementBean {

    public int displayTime;

    public String content;

    public static LiveRoomAnnoucementBean fromJson(String json){
        LiveRoomAnnoucementBean resultBean = new LiveRoomAnnoucementBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultBean.content = jsonObject.optString("content", "");
            // The JSON key is "time", not displayTime; 30 is used when it is missing, and the
            // catch sets the same defaults, so a failed parse behaves like "{}".
            resultBean.displayTime = jsonObject.optInt("time", 30);
        } catch (JSONException e) {
            resultBean.content = "";
            resultBean.displayTime = 30;
            Collector.write("[live]", LiveRoomAnnoucementBean.class, "live socket message parse annoucement failed");
        }
        return resultBean;
    }
}
