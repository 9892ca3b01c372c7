/*
 * Parses a socket switch message into three feature controls, for praise, share and gift, each
 * left at -1 when absent or unparsable.
 */
package com.dortefen.live.model;

import com.dortefen.commons.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePushSwitchBean {

    /**
     * 点赞功能控制
     */
    public int praise = -1;

    /**
     * 分享功能控制
     */
    public int share = -1;

    /**
     * 礼物功能控制
     */
    public int gift = -1;

    public static LivePushSwitchBean fromJson(String json){
        LivePushSwitchBean bean = new LivePushSwitchBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Each key is read on its own, so a message that carries only one switch leaves the
            // other two at -1; invalid JSON keeps all three at -1 and logs a failure through
            // Collector.write.
            bean.praise = jsonObject.optInt("praise", -1);
            bean.share = jsonObject.optInt("share", -1);
            bean.gift = jsonObject.optInt("gift", -1);
        } catch (JSONException e) {
            Collector.write("[live]", LivePushSwitchBean.class, "live socket message parse live switch failed");
        }
        return bean;
    }
}
